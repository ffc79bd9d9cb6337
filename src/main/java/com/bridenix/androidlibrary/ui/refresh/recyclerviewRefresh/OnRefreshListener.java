package com.bridenix.androidlibrary.ui.refresh.recyclerviewRefresh;

//刷新回调
public interface OnRefreshListener {

    /**
     * 准备开始刷新
     */
    void onRefresh();
}
