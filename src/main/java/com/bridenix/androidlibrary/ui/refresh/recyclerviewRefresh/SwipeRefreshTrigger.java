package com.bridenix.androidlibrary.ui.refresh.recyclerviewRefresh;

//头部刷新组件需要实现的接口
public interface SwipeRefreshTrigger {

    /**
     * 用户执行下拉动作时触发
     */
    void onRefresh();
}
