/*
 * Shows the user's messages as a paged list with pull-to-refresh, pull-up loading, swipe-to-delete
 * and a detail screen for each item. pageNo is the state shared by the refresh and load-more
 * callbacks and loadMessages. Refresh resets it to 1, load-more increments it before requesting,
 * and every failed or empty load-more undoes that increment. Opening an item remembers its
 * position, and when the detail screen returns RESULT_OK that row is marked as read. Deleting
 * calls "delMsg" and removes the row only when the server reports success.
 */
package com.bridenix.smartapp.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bridenix.androidlibrary.ui.widget.SlideRecyclerView;
import com.bridenix.androidlibrary.utils.UniversalItemDecoration;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.mine.adapter.MessageListAdapter;
import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.MsgSubData;
import com.bridenix.smartapp.networkservice.model.bean.PageBean;
import com.bridenix.smartapp.networkservice.model.response.MsgResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.wzp.recyclerview.common.OnItemClickListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.bridenix.androidlibrary.utils.ToastUtils;

/**
 * 消息界面
 */
public class ZSLMessageActivity extends ZSLAppBaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Request code that onActivityResult uses to recognise results coming back from
     * ZSLMessageDetailActivity.
     */
    private static final int REQUEST_CODE_DETAIL = 0xa9;
    private SmartRefreshLayout refreshLayout;
    private SlideRecyclerView recyclerView;
    private MessageListAdapter adapter;
    private View emptyView;
    /**
     * 1-based number of the last page requested, sent to the server as "pageNO".
     */
    private int pageNo = 1;

    /**
     * Position of the last item opened, or -1 until an item has been clicked; onActivityResult
     * uses it to mark that row as read.
     */
    private int selectedPosition = -1;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        recyclerView = (SlideRecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getDecoration(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.bottom = ZSLTools.dpToPx(context, 0.5f);//分割线宽度
                decoration.colorRes = R.color.line_color;//颜色
                return decoration;
            }
        });

        // The adapter is created here in initViews, so initListeners can attach its click and
        // delete listeners.
        adapter = new MessageListAdapter(context, new ArrayList<MsgSubData>(), R.layout.item_message);
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.empty);
    }

    @Override
    protected void initData() {
        initTopLayout(TopLayoutWidget.LEFT_IMAGE, "我的消息", new int[]{R.drawable.back_image});
        // The first load is a refresh with pageNo at 1, so it also decides whether the empty view
        // is shown.
        loadMessages(true);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedPosition = position;
                Intent intent = new Intent(context, ZSLMessageDetailActivity.class);
                Bundle bundle = new Bundle();
                // The tapped MsgSubData is passed as a parcelable under "msgSubData", the key the
                // detail screen reads.
                bundle.putParcelable("msgSubData", adapter.dataList.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
            }
        });

        adapter.setOnDeleteClickListener(new MessageListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(View view, final int position) {
                Map<String, Object> map = new HashMap<>();
                map.put("userId", userPreferences.isLogin(context));
                map.put("pushId", adapter.dataList.get(position).getPushId());

                apiClient.postPush("delMsg", map, BaseResponse.class, new ZSLNetWorkService.NetworkServiceListener<BaseResponse>() {
                    @Override
                    public void success(Response<BaseResponse> response, BaseResponse result) {
                        ToastUtils.showToast(context, result.getMsg());
                        if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                            // On any other status the message is still toasted, but the row and
                            // the open menu are left as they were.
                            adapter.removeItem(position);
                            recyclerView.closeMenu();
                        }
                    }

                    @Override
                    public void falied(Response<BaseResponse> response, ZSLOperationCode operationCode) {
                        ToastUtils.showToast(context, operationCode.getReason());
                    }
                });

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts; ZSLMessageDetailActivity sets it on both the back key and the
        // top-left button.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DETAIL: {
                    if (selectedPosition != -1)
                        adapter.markAsRead(selectedPosition);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Load-more is switched off while a refresh is in flight, and loadMessages turns it back
        // on only if a full page arrives.
        pageNo = 1;
        refreshLayout.setEnableLoadMore(false);
        loadMessages(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // pageNo is advanced before the request, and loadMessages rolls it back if the page comes
        // back empty or the load fails.
        pageNo++;
        loadMessages(false);
    }

    /**
     * 加载消息
     */
    private void loadMessages(final boolean isToRefresh) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userPreferences.isLogin(context));
        // The page number and the page size are both sent as strings.
        map.put("pageNO", pageNo + "");
        map.put("pageSize", "20");
        apiClient.postPush("message", map, MsgResponse.class, new ZSLNetWorkService.NetworkServiceListener<MsgResponse>() {
            @Override
            public void success(Response<MsgResponse> response, MsgResponse result) {
                if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                    PageBean<MsgSubData> page = result.getData();
                    if (page != null) {
                        List<MsgSubData> messages = page.getItems();
                        if (messages != null && messages.size() > 0) {
                            // isToRefresh is passed through to updateData. It also picks whether
                            // finishRefresh or finishLoadMore stops the spinner.
                            adapter.updateData(messages, isToRefresh);
                            if (isToRefresh) {
                                emptyView.setVisibility(View.GONE);
                                refreshLayout.finishRefresh(true);
                            } else {
                                refreshLayout.finishLoadMore(true);
                            }
                            // A short page marks the end of the data. If the server reports a page
                            // size of 20, receiving 13 items disables load-more, while receiving
                            // 20 keeps it on for another page.
                            if (messages.size() < page.getPageSize())
                                refreshLayout.setEnableLoadMore(false);//上拉加载结束
                            else
                                refreshLayout.setEnableLoadMore(true);

                        } else {
                            // An empty refresh shows the empty view. An empty load-more undoes the
                            // pageNo increment, so pageNo points back at the last page that had
                            // data. In both cases further load-more is switched off.
                            if (isToRefresh) {
                                emptyView.setVisibility(View.VISIBLE);
                                refreshLayout.finishRefresh(true);
                            } else {
                                pageNo--;
                                refreshLayout.finishLoadMore(true);
                            }
                            refreshLayout.setEnableLoadMore(false);//上拉加载结束
                        }
                    } else {
                        // A success status with no page object is handled the same way as a
                        // failure.
                        failed();
                    }
                } else {
                    ToastUtils.showToast(context, result.getMsg());
                    failed();
                }
            }

            @Override
            public void falied(Response<MsgResponse> response, ZSLOperationCode operationCode) {
                failed();
                ToastUtils.showToast(context, operationCode.getReason());
            }

            // Both calls are made; a failed load-more rolls pageNo back, so the next attempt asks
            // for the same page.
            private void failed() {
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                if (!isToRefresh) {
                    pageNo--;
                }
            }
        });
    }
}
