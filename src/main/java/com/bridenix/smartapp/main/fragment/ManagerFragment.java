/*
 * Shows the user's bound device categories as a horizontal menu and, under it, a paged list of the
 * devices in the selected category. Loading the categories picks one category and then fetches
 * page 1 of its devices. Tapping a category or pulling to refresh starts again from page 1, and
 * load-more fetches the next page. The fields selectedCategory and currentPage hold that state
 * between the network callbacks, the click listeners and the bind events. Bind events from the
 * event bus either reload the categories or edit the device list in place.
 */
package com.bridenix.smartapp.main.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wzp.recyclerview.headerAndFoot.WZPWrapRecyclerView;
import com.bridenix.androidlibrary.utils.UniversalItemDecoration;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.ZSLBaseFragment;
import com.bridenix.smartapp.main.activity.ZSLMainActivity;
import com.bridenix.smartapp.main.adapter.ManagerCategoryTopMenuAdapter;
import com.bridenix.smartapp.main.adapter.ManagerLeftDeviceListAdapter;
import com.bridenix.smartapp.manager.activity.ZSLDeviceControllActivity;
import com.bridenix.smartapp.manager.activity.ZSLDeviceSearchActivity;
import com.bridenix.smartapp.manager.eventbus.DeviceBindOperationEvent;
import com.bridenix.smartapp.manager.eventbus.DeviceBindOperationEvent.BindOperation;
import com.bridenix.smartapp.networkservice.model.bean.CategoryBean;
import com.bridenix.smartapp.networkservice.model.bean.PageBean;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.bridenix.smartapp.networkservice.model.response.BindProductListResponse;
import com.bridenix.smartapp.networkservice.model.response.CategoryResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.smartapp.common.utils.eventbus.BindEventBus;
import com.bridenix.androidlibrary.utils.ZSLTools;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.wzp.recyclerview.common.OnItemClickListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bridenix.androidlibrary.utils.ToastUtils;

/**
 * 管理分类界面
 */
@BindEventBus
public class ManagerFragment extends ZSLBaseFragment {
    /**
     * 状态栏
     */
    private View statusView;
    /**
     * 搜索
     */
    private TextView searchView;
    /**
     * 空白页
     */
    private LinearLayout emptyLayout;
    /**
     * 添加设备
     */
    private TextView addDevicesView;
    /**
     * 上下拉刷新
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * 顶部分类列表
     */
    private WZPWrapRecyclerView topCategoryRecycler;
    /**
     * 顶部分类列表适配器
     */
    private ManagerCategoryTopMenuAdapter topCategoryAdapter;
    /**
     * 左边设备列表
     */
    private WZPWrapRecyclerView leftDeviceRecycler;
    /**
     * 左边设备列表适配器
     */
    private ManagerLeftDeviceListAdapter leftDeviceAdapter;
    /**
     * 当前选中的分类
     */
    private CategoryBean selectedCategory;
    /**
     * 当前页数
     */
    private int currentPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_manager;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        statusView = view.findViewById(R.id.view_status);
        searchView = view.findViewById(R.id.tv_search);
        emptyLayout = view.findViewById(R.id.ll_empty);
        addDevicesView = view.findViewById(R.id.tv_add_devices);
        refreshLayout = view.findViewById(R.id.smartrefreshlayout);
        // Load-more starts disabled. It is turned on only after a device page comes back as full
        // as the page size the server reports.
        refreshLayout.setEnableLoadMore(false);
        // 顶部分类
        topCategoryRecycler = view.findViewById(R.id.recyclerview_top_category);
        // The category menu scrolls horizontally and the device list vertically.
        topCategoryRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // 左边设备列表
        leftDeviceRecycler = view.findViewById(R.id.recyclerview_left);
        leftDeviceRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Every row gets the same decoration, a 0.5dp bottom line in line_color, so the position
        // argument is ignored.
        leftDeviceRecycler.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public UniversalItemDecoration.Decoration getDecoration(int position) {
                UniversalItemDecoration.ColorDecoration decoration = new UniversalItemDecoration.ColorDecoration();
                decoration.bottom = ZSLTools.dpToPx(ManagerFragment.this.context, 0.5f);
                decoration.colorRes = R.color.line_color;
                return decoration;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // 添加状态栏占位
        statusView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ZSLTools.getStatusBarHeight(context)));
        // 设置顶部分类列表适配器
        topCategoryAdapter = new ManagerCategoryTopMenuAdapter(context, new ArrayList<CategoryBean>(), R.layout.item_manager_top_category);
        // Both adapters start with empty lists. The first real data arrives asynchronously from
        // loadUserCategories.
        topCategoryRecycler.setAdapter(topCategoryAdapter);
        // 设置左边设备列表适配器
        leftDeviceAdapter = new ManagerLeftDeviceListAdapter(context, new ArrayList<ProductBean>(), R.layout.item_manager_left_device_list);
        leftDeviceRecycler.setAdapter(leftDeviceAdapter);
        // 加载用户分类列表
        loadUserCategories();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // 添加设备
        addDevicesView.setOnClickListener(this);
        // 搜索
        searchView.setOnClickListener(this);
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads the categories rather than only the devices. This keeps
                // the selection while that category still exists and falls back to the first
                // category if it does not.
                loadUserCategories();
            }
        });
        // 上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // With no category selected, load-more sends no request and only calls finishLoadMore(true).
                if (selectedCategory != null) {
                    // The page number is advanced before the request is sent. An empty or failed
                    // page moves it back, so a load-more that asks for page 3 and gets nothing
                    // leaves currentPage at 2.
                    currentPage++;
                    // The category id is turned into a string by appending "", which is the form
                    // loadProducts sends to the server.
                    loadProducts(selectedCategory.getCategoryId() + "", false);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
            }
        });
        // 切换分类
        topCategoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<CategoryBean> categoryBeanList = topCategoryAdapter.dataList;
                CategoryBean categoryBean = categoryBeanList.get(position);
                selectedCategory = categoryBean;
                // Exactly one category is flagged as selected, the tapped one, and every other
                // category in the adapter's list is cleared before the redraw.
                for (int i = 0; i < categoryBeanList.size(); i++) {
                    CategoryBean bean = categoryBeanList.get(i);
                    if (i == position) {
                        bean.setSelected(true);
                    } else {
                        bean.setSelected(false);
                    }
                }
                topCategoryAdapter.notifyDataSetChanged();
                // 加载该分类的设备列表
                currentPage = 1;
                loadProducts(categoryBean.getCategoryId() + "", true);
            }
        });
        // 设备列表点击控制
        leftDeviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // The tapped ProductBean is passed as a Parcelable under "intentProductBean" to
                // the control screen.
                bundle.putParcelable("intentProductBean", leftDeviceAdapter.dataList.get(position));
                openActivity(bundle, ZSLDeviceControllActivity.class);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_add_devices:
                ((ZSLMainActivity) getActivity()).setCurrentPage(1);
                break;
            case R.id.tv_search:
                // The search screen opens with no extra data.
                openActivity(null, ZSLDeviceSearchActivity.class);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceBindEvent(DeviceBindOperationEvent event) {
        // These three operations can change which categories exist, so the whole category list is
        // fetched again rather than patched.
        if (event.getOperation() == BindOperation.DEVICE_BIND ||
                event.getOperation() == BindOperation.DEVICE_UNBIND_BY_HOST_ACCOUNT ||
                event.getOperation() == BindOperation.DEVICE_CANCEL_AUTH) {
            // 如果收到绑定设备，解除绑定设备，取消授权事件，刷新当前分类
            loadUserCategories();
        } else if (event.getOperation() == BindOperation.DEVICE_UNBIND) {
            // 如果收到解除绑定设备事件，则把当前设备在集合中删除，然后重绘该集合
            List<ProductBean> productBeans = leftDeviceAdapter.dataList;
            ProductBean productBean = event.getProductBean();
            // Devices are matched by deviceId. TextUtils.equals treats two null ids as equal and a
            // null against a non-null id as different.
            for (int i = 0; i < productBeans.size(); i++) {
                ProductBean bean = productBeans.get(i);
                if (TextUtils.equals(bean.getDeviceId(), productBean.getDeviceId())) {
                    productBeans.remove(i);
                }
            }
            // The adapter's own list is edited directly, then handed back through updateData and
            // redrawn.
            if (productBeans.size() > 0) {
                // 如果集合中还有数据，则直接刷新适配器数据
                leftDeviceAdapter.updateData(productBeans);
                leftDeviceAdapter.notifyDataSetChanged();
            } else {
                // 如果集合没有数据，则再次加载用户分类列表
                selectedCategory = null;
                loadUserCategories();
            }
        } else if (event.getOperation() == BindOperation.DEVICE_UPDATE_NICK_NAME) {
            // 更新昵称
            List<ProductBean> productBeans = leftDeviceAdapter.dataList;
            ProductBean productBean = event.getProductBean();
            // Only the name is copied across from the event's bean. The rest of the listed device
            // stays as loaded.
            for (int i = 0; i < productBeans.size(); i++) {
                ProductBean bean = productBeans.get(i);
                if (TextUtils.equals(bean.getDeviceId(), productBean.getDeviceId())) {
                    bean.setDeviceName(productBean.getDeviceName());
                }
            }
            leftDeviceAdapter.updateData(productBeans);
            leftDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // This is the public entry for other screens to reload the categories, which also reloads
        // the selected category's devices.
        loadUserCategories();
    }

    /**
     * 加载用户分类列表
     */
    private void loadUserCategories() {
        HashMap<String, Object> params = new HashMap<>();
        // The value stored under "userId" is whatever userPreferences.isLogin returns.
        params.put("userId", userPreferences.isLogin(context));
        apiClient.getCategory("getUserBindCategoryList", params, CategoryResponse.class, new ZSLNetWorkService.NetworkServiceListener<CategoryResponse>() {
            @Override
            public void success(Response<CategoryResponse> response, CategoryResponse result) {
                // The refresh animation is closed on every successful response, before the status
                // is checked.
                refreshLayout.finishRefresh(true);
                if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue()) {
                    List<CategoryBean> categoryBeanList = result.getData();
                    if (categoryBeanList != null && categoryBeanList.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        // The list check relies on CategoryBean.equals, while the loop below
                        // matches by categoryId.
                        if (selectedCategory != null && categoryBeanList.contains(selectedCategory)) {
                            for (int i = 0; i < categoryBeanList.size(); i++) {
                                // 更新基本数据
                                CategoryBean bean = categoryBeanList.get(i);
                                if (selectedCategory.getCategoryId() == bean.getCategoryId()) {
                                    bean.setSelected(true);
                                    // The server's fresh bean replaces the old selection, so later
                                    // load-more requests use the new object. It is re-flagged as
                                    // selected and reloaded from page 1.
                                    selectedCategory = bean;
                                    currentPage = 1;
                                    loadProducts(bean.getCategoryId() + "", true);
                                }
                            }
                            topCategoryAdapter.setData(categoryBeanList, true);
                        } else {
                            for (int i = 0; i < categoryBeanList.size(); i++) {
                                // 更新基本数据
                                CategoryBean bean = categoryBeanList.get(i);
                                // Without a previous selection, or when that category is gone, the
                                // first category becomes the default.
                                if (i == 0) {
                                    // 默认选择第一个
                                    bean.setSelected(true);
                                    selectedCategory = bean;
                                    currentPage = 1;
                                    loadProducts(bean.getCategoryId() + "", true);
                                }
                                topCategoryAdapter.setData(categoryBeanList, true);
                            }
                        }
                    } else {
                        // With no categories at all, both lists are emptied and the empty page is
                        // shown.
                        topCategoryAdapter.setData(new ArrayList<CategoryBean>(), true);
                        leftDeviceAdapter.setData(new ArrayList<ProductBean>(), true);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 加载用户分类列表失败
                    ToastUtils.showToast(context, result.getMsg());
                }
            }

            @Override
            public void falied(Response<CategoryResponse> response, ZSLOperationCode operationCode) {
                // A transport failure also ends the refresh animation, and the failure reason is
                // shown as a toast.
                refreshLayout.finishRefresh(true);
                ToastUtils.showToast(context, operationCode.getReason());
            }
        });
    }

    /**
     * 加载设备列表
     *
     * @param categoryId 分类ID
     * @param isRefresh  是否刷新
     */
    private void loadProducts(String categoryId, boolean isRefresh) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userPreferences.isLogin(context));
        params.put("deviceCategory", categoryId);
        // Pages of 10 are requested. Both the page size and the page number are sent as strings.
        params.put("pageSize", "10");
        params.put("currentPage", currentPage + "");
        apiClient.postProduct("getBindProductList", params, BindProductListResponse.class, false, new ZSLNetWorkService.NetworkServiceListener<BindProductListResponse>() {
            @Override
            public void success(Response<BindProductListResponse> response, BindProductListResponse result) {
                if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue()) {
                    PageBean<ProductBean> pageBean = result.getData();
                    // When data is null, the adapter is left as it is and the request counts as failed.
                    if (pageBean != null) {
                        List<ProductBean> dataList = pageBean.getItems();
                        if (dataList != null && dataList.size() > 0) {
                            // 更新数据
                            leftDeviceAdapter.setData(dataList, isRefresh);
                            if (isRefresh) {
                                refreshLayout.finishRefresh(true);
                            } else {
                                refreshLayout.finishLoadMore(true);
                            }
                            // Compares against the page size the server returns, not the "10"
                            // sent. With size 10, 7 items disable load-more and 10 items enable it.
                            if (dataList.size() < pageBean.getPageSize()) {
                                refreshLayout.setEnableLoadMore(false);
                            } else {
                                refreshLayout.setEnableLoadMore(true);
                            }
                        } else {
                            // 没有数据了
                            if (isRefresh) {
                                refreshLayout.finishRefresh(true);
                                leftDeviceAdapter.setData(new ArrayList<ProductBean>(), isRefresh);
                            } else {
                                currentPage--;
                                refreshLayout.finishLoadMore(true);
                            }
                            // Load-more is turned off after any empty page.
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        failed();
                    }
                } else {
                    // 加载设备列表失败
                    ToastUtils.showToast(context, result.getMsg());
                    // A non-success status also closes the loading indicators and rolls back the
                    // page counter.
                    failed();
                }
            }

            @Override
            public void falied(Response<BindProductListResponse> response, ZSLOperationCode operationCode) {
                // The indicators are closed before the toast is shown.
                failed();
                ToastUtils.showToast(context, operationCode.getReason());
            }

            // Both finishRefresh and finishLoadMore are called here, whichever mode started the
            // request; a failed load-more rolls currentPage back.
            private void failed() {
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                if (!isRefresh) {
                    currentPage--;
                }
            }
        });
    }
}
