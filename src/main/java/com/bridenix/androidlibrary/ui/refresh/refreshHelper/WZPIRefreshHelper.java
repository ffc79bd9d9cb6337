/*
 * Contract for binding a SwipeToLoadLayout and RecyclerView to a WZPRefreshResponseListener. In
 * WZPARefreshHelper, setViews stores the layout and the list, and setAutoRefresh and
 * setAutoLoadMore then act on them, so setViews comes first.
 */
package com.bridenix.androidlibrary.ui.refresh.refreshHelper;

import android.support.v7.widget.RecyclerView;

import com.bridenix.androidlibrary.ui.refresh.recyclerviewRefresh.SwipeLoadMoreFooterLayout;
import com.bridenix.androidlibrary.ui.refresh.recyclerviewRefresh.SwipeRefreshHeaderLayout;
import com.bridenix.androidlibrary.ui.refresh.recyclerviewRefresh.SwipeToLoadLayout;

public interface WZPIRefreshHelper {
    //注：W指的返回数据类型，即listener中的泛型
    <W> void setViews(SwipeToLoadLayout swipeToLoadLayout, RecyclerView rec, SwipeRefreshHeaderLayout refreshView, SwipeLoadMoreFooterLayout loadMoreView, WZPRefreshResponseListener<W> listener);

    void setAutoRefresh();

    //滑动到底部时自动触发加载更多
    void setAutoLoadMore();

}
