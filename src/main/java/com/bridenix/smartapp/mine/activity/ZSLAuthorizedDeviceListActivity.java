/*
 * Shows the devices that have been authorized to one member, passed in as a parcelable
 * "authUserInfoBean", and lets the user revoke authorization for a chosen subset. The base
 * activity's hooks build the list and then load it from the "authorizedProductList" endpoint.
 * Check boxes write a selected flag straight onto each ProductBean in the adapter's list. Pressing
 * the cancel button gathers the flagged product ids, asks for confirmation in a dialog and posts
 * them to "authorizedSubserCancel". When that removes the last row, an AuthUserCancelEvent is
 * posted on the event bus and the screen closes.
 */
package com.bridenix.smartapp.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.wzp.recyclerview.headerAndFoot.WZPWrapRecyclerView;
import com.bridenix.androidlibrary.utils.UniversalItemDecoration;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.mine.adapter.ZSLAuthorizedDeviceListAdapter;
import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.AuthUserInfoBean;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.bridenix.smartapp.networkservice.model.response.AuthorizedDeviceListResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import unnamed.EventBusUtil;
import unnamed.AuthUserCancelEvent;
import com.bridenix.androidlibrary.ui.widget.ZSLCenterDialog;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.bridenix.androidlibrary.utils.ToastUtils;

/**
 * 授权的设备列表
 */
public class ZSLAuthorizedDeviceListActivity extends ZSLAppBaseActivity {

    private WZPWrapRecyclerView recyclerView;
    private ZSLAuthorizedDeviceListAdapter adapter;
    /**
     * Member whose devices are listed. It is set only in initData from the intent extras, and both
     * network calls read its user id, so neither may run while it is null.
     */
    private AuthUserInfoBean authUserInfo;
    /**
     * llData and emptyView are toggled as a pair by loadDeviceList: after a successful response
     * one is visible and the other is gone.
     */
    private View llData;
    private View emptyView;
    private TextView cancelButton;

    @Override
    protected Object getLayoutId() {

        return R.layout.activity_authorized_device_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (WZPWrapRecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Every row gets the same 0.5dp bottom divider in line_color; the position argument is not
        // used.
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getDecoration(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.bottom = ZSLTools.dpToPx(context, 0.5f);//分割线宽度
                decoration.colorRes = R.color.line_color;//颜色
                return decoration;
            }
        });

        llData = findViewById(R.id.ll_data);
        emptyView = findViewById(R.id.empty);
        cancelButton = (TextView) findViewById(R.id.tv_auth_cancel);
    }

    @Override
    protected void initData() {
        initTopLayout(TopLayoutWidget.LEFT_IMAGE, "授权设备", new int[]{R.drawable.back_image});

        // The adapter starts with an empty list so the RecyclerView can bind before the request
        // returns; loadDeviceList fills it later through updateData.
        adapter = new ZSLAuthorizedDeviceListAdapter(context, new ArrayList<ProductBean>(), R.layout.item_authorized_device_list);
        recyclerView.setAdapter(adapter);
        adapter.setSelectable(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            authUserInfo = bundle.getParcelable("authUserInfoBean");
            if (authUserInfo != null) {
                // Without extras, or without the bean, no request is made, so the list stays empty
                // and neither llData nor emptyView is toggled.
                loadDeviceList(true);
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The adapter is created in initData, so this needs initData to have run first or the call
        // fails on a null adapter.
        adapter.setOnItemCheckedListener(new ZSLAuthorizedDeviceListAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int position, boolean isChecked) {
                // The checked state is stored on the ProductBean itself, so onViewClick can read
                // it back later by scanning dataList.
                adapter.dataList.get(position).setSelected(isChecked);
            }
        });

        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_auth_cancel: {
                // Ids are sent as strings: a product id of 42 becomes "42" through the "" +
                // concatenation.
                List<String> productIds = new ArrayList<>();
                for (int i = 0; i < adapter.dataList.size(); i++) {
                    ProductBean productBean = adapter.dataList.get(i);
                    if (productBean.isSelected())
                        productIds.add("" + productBean.getProductId());
                }

                // With nothing checked, only a toast is shown; no dialog opens and no request is
                // sent.
                if (productIds.size() == 0)
                    ToastUtils.showToast(context, "请选择您需要取消授权的设备");
                else
                    showCancelDialog(productIds);

                break;
            }
            default: {
                break;
            }
        }


    }

    /**
     * 加载该用户被授权的设备列表
     */
    private void loadDeviceList(final boolean isToRefresh) {
        // "userId" takes whatever userPreferences.isLogin returns, and "memberId" is the user id
        // from authUserInfo.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userPreferences.isLogin(context));
        map.put("memberId", authUserInfo.getUserId());
        apiClient.postProduct("authorizedProductList", map, AuthorizedDeviceListResponse.class, true, new ZSLNetWorkService.NetworkServiceListener<AuthorizedDeviceListResponse>() {
            @Override
            public void success(Response<AuthorizedDeviceListResponse> response, AuthorizedDeviceListResponse result) {
                // A non-success status only shows the server message and leaves both views as they
                // were.
                if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                    List<ProductBean> products = result.getData();
                    // A null or empty product list counts as having no devices: the list area is
                    // hidden, the empty view is shown, and the server message is still toasted.
                    if (products != null && products.size() > 0) {
                        adapter.updateData(products, isToRefresh);
                        llData.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        llData.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(context, result.getMsg());
                    }
                } else {
                    ToastUtils.showToast(context, result.getMsg());
                }
            }

            @Override
            public void falied(Response<AuthorizedDeviceListResponse> response, ZSLOperationCode operationCode) {
                // The failure callback only shows the operation code's reason; the list and views
                // are left untouched.
                ToastUtils.showToast(context, operationCode.getReason());
            }
        });
    }

    /**
     * 展示取消授权对话框
     *
     * @param productIds 产品id列表
     */
    private void showCancelDialog(final List<String> productIds) {
        final ZSLCenterDialog dialog = new ZSLCenterDialog(R.layout.dialog_cancel_auth, context);
        // Neither the back key nor a touch outside closes the dialog, so it ends only through one
        // of its three buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request is sent, so the result is reported
                // afterwards by toast.
                dialog.dismiss();
                cancelAuthorization(productIds);
            }
        });
    }

    /**
     * 取消被授权人的授权
     */
    private void cancelAuthorization(final List<String> productIds) {
        // licenseId is sent as a one-element list holding the member's user id, alongside the list
        // of product ids.
        List<String> authUserIds = new ArrayList<>();
        authUserIds.add(authUserInfo.getUserId());

        Map<String, Object> map = new HashMap<>();
        map.put("productIds", productIds);
        map.put("userId", userPreferences.isLogin(context));
        map.put("licenseId", authUserIds);
        apiClient.postProduct("authorizedSubserCancel", map, BaseResponse.class, true, new ZSLNetWorkService.NetworkServiceListener<BaseResponse>() {
            @Override
            public void success(Response<BaseResponse> response, BaseResponse result) {
                ToastUtils.showToast(context, result.getMsg());
                // The server message is always shown, but local rows are removed only when the
                // status is RETURN_STATUS_SUCCESS.
                if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                    adapter.removeByProductIds(productIds);
                    // After the last row is removed, the event carrying authUserInfo is posted to
                    // subscribers and the activity finishes; while rows remain, the screen stays
                    // open.
                    if (adapter.dataList.size() == 0) {
                        //将事件发给监听的activity
                        EventBusUtil.post(new AuthUserCancelEvent(authUserInfo));
                        ZSLAuthorizedDeviceListActivity.this.finish();
                    }
                }
            }

            @Override
            public void falied(Response<BaseResponse> response, ZSLOperationCode operationCode) {
                ToastUtils.showToast(context, operationCode.getReason());
            }
        });
    }
}
