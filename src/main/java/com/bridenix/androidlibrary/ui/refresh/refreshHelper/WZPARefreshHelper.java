/*
 * Connects a SwipeToLoadLayout and RecyclerView to paged loading. setViews stores both views and
 * registers a refresh listener and a load-more listener, and each of them calls the subclass's
 * refreshData with a wrapper listener. The wrapper passes results on to the caller's listener and
 * then sets the layout's refreshing and loading-more state. mCurrentPage is the state shared by
 * both paths: refresh resets it to 1, and load-more raises it before fetching and lowers it again
 * on an empty or failed result, so refreshData can read it to pick the page. setViews must run
 * before setAutoRefresh or setAutoLoadMore.
 */
package com.bridenix.androidlibrary.ui.refresh.refreshHelper;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;

import com.bridenix.androidlibrary.ui.refresh.recyclerviewRefresh.OnLoadMoreListener;
import com.bridenix.androidlibrary.ui.refresh.recyclerviewRefresh.OnRefreshListener;
import com.bridenix.androidlibrary.ui.refresh.recyclerviewRefresh.SwipeLoadMoreFooterLayout;
import com.bridenix.androidlibrary.ui.refresh.recyclerviewRefresh.SwipeRefreshHeaderLayout;
import com.bridenix.androidlibrary.ui.refresh.recyclerviewRefresh.SwipeToLoadLayout;
import com.bridenix.androidlibrary.ui.refresh.refreshHelper.refreshHeaderAndFooterView.WZPLoadMoreFooterView;
import com.bridenix.androidlibrary.ui.refresh.refreshHelper.refreshHeaderAndFooterView.WZPRefreshHeaderView;

import java.util.Date;

/**
 * Subclasses supply only refreshData; every interface method and all view-state handling are
 * implemented here.
 */
public abstract class WZPARefreshHelper implements WZPIRefreshHelper {

    //每页条目数，默认是20
    public static int mNumPerPage = 20;
    //当前页数
    public int mCurrentPage = 1;
    //activity引用，用于判断回调时activity是否已销毁
    public Activity mActivity;
    /**
     * Both are set by setViews and are null until then, so setAutoLoadMore must not be called
     * earlier.
     */
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mRecyclerView;

    //设置activity引用
    public void setActivity(Activity activity) {
        // Optional; while it stays null the destroyed check in the refresh callbacks passes and
        // results are always delivered.
        mActivity = activity;
    }

    /**
     * 设置上拉加载，下拉刷新监听，数据处理嵌入使用者逻辑中
     *
     * @param swipeToLoadLayout rec外层刷新控件
     * @param rec               recyclerview
     * @param refreshView       下拉刷新控件头部
     * @param loadMoreView      上拉加载多更控件底部
     * @param listener          业务回调接口
     */
    @Override
    public <W> void setViews(SwipeToLoadLayout swipeToLoadLayout, RecyclerView rec, SwipeRefreshHeaderLayout refreshView, SwipeLoadMoreFooterLayout loadMoreView, WZPRefreshResponseListener<W> listener) {
        mSwipeToLoadLayout = swipeToLoadLayout;
        mRecyclerView = rec;
        //设置加载更多完成后回到默认位置的滑动时间为1ms
        mSwipeToLoadLayout.setLoadMoreCompleteToDefaultScrollingDuration(1);
        //下拉刷新监听
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            // Activity.isDestroyed, used in the callbacks below, needs API 17.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onRefresh() {
                //注意！刷新时，mCurrentPage一律置1
                mCurrentPage = 1;
                // An earlier empty result may have disabled load-more, and a fresh first page can
                // have further pages again.
                if (!swipeToLoadLayout.isLoadMoreEnabled()) {
                    swipeToLoadLayout.setLoadMoreEnabled(true);
                }
                //抽象方法，实现类实现
                refreshData(new WZPRefreshResponseListener<W>() {
                    @Override
                    public void sucess(W w, boolean isTest, boolean isFirst, Date updateTime) {
                        // A result can arrive after the activity is destroyed; the guard then
                        // skips both forwarding and every view update.
                        if (mActivity == null || !mActivity.isDestroyed()) {
                            if (listener != null) {
                                listener.sucess(w, isTest, isFirst, updateTime);
                            }
                            swipeToLoadLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void sucessEmpty(int refreshType) {
                        if (mActivity == null || !mActivity.isDestroyed()) {
                            swipeToLoadLayout.setRefreshing(false);
                            if (listener != null) {
                                listener.sucessEmpty(refreshType);
                            }
                            // Picks the footer state from refreshType. For example,
                            // sucessEmpty(REFRESH_EMPTY) stops refreshing and loading and disables
                            // load-more, LOADMOREENF sets loading-more and keeps it enabled, and
                            // REFRESH (1) changes neither.
                            if (refreshType == WZPRefreshConstant.LOADMORE || refreshType == WZPRefreshConstant.REFRESH_EMPTY) {
                                swipeToLoadLayout.setLoadingMore(false);
                                swipeToLoadLayout.setLoadMoreEnabled(false);
                            } else if (refreshType == WZPRefreshConstant.LOADMOREENF) {
                                swipeToLoadLayout.setLoadingMore(true);
                                swipeToLoadLayout.setLoadMoreEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String failMsg, int refreshType) {
                        if (mActivity == null || !mActivity.isDestroyed()) {
                            swipeToLoadLayout.setRefreshing(false);
                            if (listener != null) {
                                listener.failed(code, failMsg, refreshType);
                            }
                            // refreshView must be a WZPRefreshHeaderView, or this cast throws
                            // ClassCastException.
                            WZPRefreshHeaderView headerView = (WZPRefreshHeaderView) refreshView;
                            headerView.refreshFail();
                        }
                    }
                });
            }
        });

        //上拉加载监听
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before fetching so refreshData sees the next page: after a refresh at
                // page 1, the first load-more asks for page 2.
                mCurrentPage++;
                refreshData(new WZPRefreshResponseListener<W>() {
                    @Override
                    public void sucess(W w, boolean isTest, boolean isFirst, Date updateTime) {
                        if (listener != null) {
                            listener.sucess(w, isTest, isFirst, updateTime);
                        }
                        //加载更多成功，结束加载状态
                        swipeToLoadLayout.setLoadingMore(false);
                    }

                    // Unlike the refresh path, load-more is disabled here whatever refreshType is
                    // passed.
                    @Override
                    public void sucessEmpty(int refreshType) {
                        //加载更多为空，页数回退并关闭加载更多
                        mCurrentPage--;
                        if (listener != null) {
                            listener.sucessEmpty(refreshType);
                        }
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    }

                    @Override
                    public void failed(int code, String failMsg, int refreshType) {
                        //这里是加载更多状态，进至加载失败状态
                        mCurrentPage--;
                        if (listener != null) {
                            listener.failed(code, failMsg, refreshType);
                        }
                        // loadMoreView must be a WZPLoadMoreFooterView, or this cast throws
                        // ClassCastException.
                        WZPLoadMoreFooterView footerView = (WZPLoadMoreFooterView) loadMoreView;
                        footerView.loadFail();
                        // Load-more stays enabled after a failure, so the user can pull again to
                        // retry.
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                });
            }
        });
    }

    /**
     * 抽象方法，由实现类加载数据（刷新和加载更多共用）
     */
    public abstract <W> void refreshData(WZPRefreshResponseListener<W> listener);

    /**
     * 自动触发下拉刷新
     */
    @Override
    public void setAutoRefresh() {
        // Does nothing if setViews has not stored the layout yet.
        if (mSwipeToLoadLayout != null) {
            mSwipeToLoadLayout.setRefreshing(true);
        }
    }

    //recyclerview滑动停止且无法继续向下滑动时，自动触发加载更多
    @Override
    public void setAutoLoadMore() {
        // Each call adds another scroll listener, so calling it twice registers two.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !mRecyclerView.canScrollVertically(1)) {
                    mSwipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }
}
