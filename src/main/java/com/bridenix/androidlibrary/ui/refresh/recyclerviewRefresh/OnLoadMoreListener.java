package com.bridenix.androidlibrary.ui.refresh.recyclerviewRefresh;

//加载更多回调
public interface OnLoadMoreListener {

    /**
     * 准备加载更多
     */
    void onLoadMore();
}
