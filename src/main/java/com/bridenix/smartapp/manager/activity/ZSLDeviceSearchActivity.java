/*
 * Searches the user's bound products by keyword and lists them page by page. initViews sets up the
 * views, initData creates the adapter, and initListeners attaches handlers to that adapter, so
 * initListeners must run after initData. The search button and the keyboard's search or Enter
 * action call loadProducts(true), and a load-more gesture calls loadProducts(false). loadProducts
 * posts getBindProductList with 10 items per page. Its reply updates currentPage, the adapter, the
 * empty view and whether load-more is enabled. Tapping a row opens ZSLDeviceControllActivity with
 * that product.
 */
package com.bridenix.smartapp.manager.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wzp.recyclerview.headerAndFoot.WZPWrapRecyclerView;
import com.bridenix.androidlibrary.utils.UniversalItemDecoration;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.main.adapter.ManagerLeftDeviceListAdapter;
import com.bridenix.smartapp.networkservice.model.bean.PageBean;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.bridenix.smartapp.networkservice.model.response.BindProductListResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ZSLTools;
import unnamed.KeyboardUtils;
import com.wzp.recyclerview.common.OnItemClickListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.bridenix.androidlibrary.utils.ToastUtils;

public class ZSLDeviceSearchActivity extends ZSLAppBaseActivity {
    private ImageView backButton;
    private EditText searchEdit;
    private TextView searchButton;
    private SmartRefreshLayout refreshLayout;
    private WZPWrapRecyclerView recyclerView;
    private ManagerLeftDeviceListAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Holds the page number of the latest request, starting at 1. A load-more raises it before
     * sending, and an empty page or a failure lowers it again.
     */
    private int currentPage = 1;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_device_search;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        recyclerView = (WZPWrapRecyclerView) findViewById(R.id.recyclerview_left);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Every row gets the same 0.5 dp bottom divider in line_color, whatever its position.
        UniversalItemDecoration decoration = new UniversalItemDecoration() {
            @Override
            public Decoration getDecoration(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.bottom = ZSLTools.dpToPx(ZSLDeviceSearchActivity.this.context, 0.5f);
                decoration.colorRes = R.color.line_color;
                return decoration;
            }
        };
        recyclerView.addItemDecoration(decoration);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    protected void initData() {
        adapter = new ManagerLeftDeviceListAdapter(context, new ArrayList<ProductBean>(), R.layout.item_manager_left_device_list);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh stays off permanently. Load-more stays off until a search returns a full
        // page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key as well as the search action; the Enter key
                // searches on its press, the keyboard's search key (no event) at once. Returning
                // true consumes every editor action, including ones that start no search.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (null == event || event.getAction() == KeyEvent.ACTION_DOWN) {
                        KeyboardUtils.hideKeyboard(context);
                        loadProducts(true);
                    }
                }
                return true;
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadProducts(false);
            }
        });
        //item 点击
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The whole product is passed as a Parcelable under "intentProductBean", and
                // position indexes the adapter's dataList directly.
                Bundle bundle=new Bundle();
                bundle.putParcelable("intentProductBean",adapter.dataList.get(position));
                openActivity(bundle,ZSLDeviceControllActivity.class);
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // The back and search views reach this method through setOnClickListener(this) in
        // initListeners.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                KeyboardUtils.hideKeyboard(context);
                loadProducts(true);
                break;
        }
    }

    /**
     * An empty or whitespace-only keyword only shows a toast and leaves currentPage unchanged.
     * Otherwise refresh=true restarts at page 1, and refresh=false asks for the next page, e.g.
     * page 2 right after the first search.
     */
    public void loadProducts(final boolean refresh) {
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(context, "请输入搜索关键字");
        } else {
            // 刷新从第一页开始，加载更多取下一页
            if (refresh) {
                currentPage = 1;
            } else {
                currentPage++;
            }
            HashMap map = new HashMap<>();
            map.put("userId", userPreferences.isLogin(context));//userId
            map.put("keyword", keyword);//搜索关键字
            // The size is sent as a string, like currentPage, and both are read back in the reply
            // through the page bean.
            map.put("pageSize", "10");
            map.put("currentPage", "" + currentPage);

            // The callback captures refresh, so each reply is applied in the mode of the request
            // that sent it.
            apiClient.postProduct("getBindProductList", map, BindProductListResponse.class, false, new ZSLNetWorkService.NetworkServiceListener<BindProductListResponse>() {
                @Override
                public void success(Response<BindProductListResponse> response, BindProductListResponse result) {
                    // Only RETURN_STATUS_SUCCESS counts as success; any other status shows the server's
                    // message. A null page leaves the list and empty view as they are. Either
                    // ends the spinner and rolls a load-more's page back.
                    if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                        PageBean<ProductBean> pageBean = result.getData();
                        if (null != pageBean) {
                            List<ProductBean> items = pageBean.getItems();
                            if (items != null && items.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                adapter.setData(items, refresh);
                                if (refresh) {
                                    refreshLayout.finishRefresh(true);
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }
                                // If the server reports pageSize 10, a page of 7 items means the
                                // end was reached and turns load-more off, while 10 items leave it
                                // on.
                                if (items.size() < pageBean.getPageSize()) {
                                    refreshLayout.setEnableLoadMore(false);
                                } else {
                                    refreshLayout.setEnableLoadMore(true);
                                }
                            } else {
                                // An empty refresh clears the list and shows the empty view. An
                                // empty load-more rolls the page back, e.g. from 3 to 2, so the
                                // next load-more asks for page 3 again.
                                if (refresh) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    refreshLayout.finishRefresh(true);
                                    adapter.setData(new ArrayList<ProductBean>(), refresh);
                                } else {
                                    currentPage--;
                                    refreshLayout.finishLoadMore(true);
                                }
                                refreshLayout.setEnableLoadMore(false);
                            }
                        } else {
                            failed();
                        }
                    } else {
                        ToastUtils.showToast(context, result.getMsg());
                        failed();
                    }
                }

                @Override
                public void falied(Response<BindProductListResponse> response, ZSLOperationCode code) {
                    // On failure a load-more's page number is rolled back and the reason from the
                    // operation code is shown.
                    failed();
                    ToastUtils.showToast(context, code.getReason());
                }

                // Both finish calls are made because this method serves refresh and load-more
                // alike. Undoing a load-more's increase, e.g. from 3 back to 2, lets the next
                // load-more retry the same page.
                private void failed() {
                    if (!refresh) {
                        currentPage--;
                    }
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }
            });

        }

    }
}
