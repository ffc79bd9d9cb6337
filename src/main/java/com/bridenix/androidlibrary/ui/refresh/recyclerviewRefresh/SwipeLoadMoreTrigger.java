package com.bridenix.androidlibrary.ui.refresh.recyclerviewRefresh;

//加载更多组件需要实现的接口
public interface SwipeLoadMoreTrigger {

    /**
     * 用户执行拖动尾部的操作时触发
     */
    void onLoadMore();
}
