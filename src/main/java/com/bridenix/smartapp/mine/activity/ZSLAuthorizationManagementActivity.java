/*
 * Lists the users the signed-in account has authorized and lets the account open one user's device
 * list, revoke an authorization, or restore permissions after an authorization error. initData
 * attaches an empty adapter and loads the list from the authorizedList action. initListeners uses
 * that adapter, so initData has to run first. The adapter's action callbacks open dialogs whose
 * confirm buttons post updateDisqualification or restoreAllPermissions, and on success the adapter
 * is patched at the position captured when the dialog opened. The class is marked @BindEventBus
 * and has a main-thread subscriber, through which an AuthUserCancelEvent also removes the matching
 * user.
 */
package com.bridenix.smartapp.mine.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.wzp.recyclerview.headerAndFoot.WZPWrapRecyclerView;
import com.bridenix.androidlibrary.utils.UniversalItemDecoration;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.mine.adapter.ZSLAuthorizedUserManagementAdapter;
import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.AuthUserInfoBean;
import com.bridenix.smartapp.networkservice.model.response.AuthorizedPersonHistoryListResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import unnamed.AuthUserCancelEvent;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.bridenix.androidlibrary.ui.widget.ZSLCenterDialog;
import com.bridenix.smartapp.common.utils.eventbus.BindEventBus;
import com.wzp.recyclerview.common.OnItemClickListener;
import org.greenrobot.eventbus.Subscribe;
import com.bridenix.androidlibrary.utils.ToastUtils;

/**
 * 此类描述的：授权管理
 */
@BindEventBus
public class ZSLAuthorizationManagementActivity extends ZSLAppBaseActivity {

    private WZPWrapRecyclerView recyclerView;
    private ZSLAuthorizedUserManagementAdapter adapter;
    /**
     * Shown when a load returns no users or when the last user is removed after a successful
     * revoke.
     */
    private View emptyView;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_authorization_management;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (WZPWrapRecyclerView) findViewById(R.id.recycelerview_auth_management);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getDecoration(int position) {
                ColorDecoration decoration = new ColorDecoration();
                //水平分割线
                decoration.colorRes = R.color.line_color;
                // Each item gets a 0.5 dp bottom line in line_color, converted to pixels for the
                // screen density.
                decoration.bottom = ZSLTools.dpToPx(context,0.5f);
                return decoration;
            }
        });
        emptyView = findViewById(R.id.empty);
    }

    @Override
    protected void initData() {
        initTopLayout(TopLayoutWidget.LEFT_IMAGE, "授权管理",new int[]{R.drawable.back_image});
        // Starting with an empty list means adapter.dataList is non-null before the first response
        // arrives.
        adapter = new ZSLAuthorizedUserManagementAdapter(context, new ArrayList<AuthUserInfoBean>(), R.layout.item_auth_management_list);
        recyclerView.setAdapter(adapter);
        loadAuthorizedUsers();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        //recyclerview进入详情
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes adapter.dataList directly. The bean goes to the detail screen
                // under the key "authUserInfoBean".
                AuthUserInfoBean authUserInfoBean = adapter.dataList.get(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("authUserInfoBean",authUserInfoBean);
                openActivity(bundle,ZSLAuthorizedDeviceListActivity.class);
            }
        });

        //放弃权限与重新授权权限
        adapter.setOnAuthActionListener(new ZSLAuthorizedUserManagementAdapter.OnAuthActionListener() {
            @Override
            public void onCancelClick(AuthUserInfoBean authUserInfoBean, int position) {
                showCancelAuthDialog(authUserInfoBean,position);
            }

            @Override
            public void onExceptionClick(AuthUserInfoBean authUserInfoBean, int position) {
                showAuthExceptionDialog(authUserInfoBean,position);
            }
        });
    }

    /**
     * Runs on the main thread, so it can change the adapter directly. A null bean in the event
     * changes nothing, and the empty view is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthUserCancelled(AuthUserCancelEvent authUserCancelEvent){
        //更新授权个数列表
        AuthUserInfoBean authUserInfoBean = authUserCancelEvent.getAuthUserInfoBean();
        if (authUserInfoBean !=null){
            for (int i = 0; i < adapter.dataList.size(); i++) {
                // Users are matched by userId with TextUtils.equals, which also counts two null
                // ids as equal.
                if (TextUtils.equals(adapter.dataList.get(i).getUserId(),authUserInfoBean.getUserId())){
                    adapter.dataList.remove(i);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 获得授权列表授权人
     */
    private void loadAuthorizedUsers() {
        HashMap<String, Object> map = new HashMap<>();
        // The userId field takes whatever userPreferences.isLogin(context) returns for the current
        // context.
        map.put("userId", userPreferences.isLogin(context));
        apiClient.postProduct("authorizedList", map, AuthorizedPersonHistoryListResponse.class, true, new ZSLNetWorkService.NetworkServiceListener<AuthorizedPersonHistoryListResponse>() {
            @Override
            public void success(Response<AuthorizedPersonHistoryListResponse> response, AuthorizedPersonHistoryListResponse data) {
                if (data.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                    List<AuthUserInfoBean> list = data.getData();
                    // A non-empty list replaces the adapter data and hides the empty view. An
                    // empty or null list only shows the empty view and leaves the current items in
                    // place. A non-success status or a transport failure only shows a toast.
                    if (list != null && list.size() > 0) {
                        adapter.setDataList(list);
                        emptyView.setVisibility(View.GONE);
                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showToast(context, data.getMsg());
                }
            }

            @Override
            public void falied(Response<AuthorizedPersonHistoryListResponse> response, ZSLOperationCode operationCode) {
                ToastUtils.showToast(context, operationCode.getReason());
            }
        });
    }


    /**
     * 放弃授权
     * 当授权正常且需要取消授权
     */
    private void showCancelAuthDialog(final AuthUserInfoBean authUserInfoBean, final int position){
        // The dialog can only be closed with the close icon, the cancel button or the confirm
        // button.
        final ZSLCenterDialog dialog = new ZSLCenterDialog(R.layout.dialog_cancel_auth,context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request, and the list changes only once the server
                // reports success.
                dialog.dismiss();
                cancelAuthorization(authUserInfoBean,position);
            }
        });
    }

    /**
     * 授权异常弹框
     */
    private void showAuthExceptionDialog(final AuthUserInfoBean authUserInfoBean,final int position){
        final ZSLCenterDialog dialog = new ZSLCenterDialog(R.layout.dialog_auth_exception,context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView tvAuthEcpctip = (TextView)dialog.findViewById(R.id.tv_auth_exception_tips);
        String phone = authUserInfoBean.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            // Only 11-character numbers are masked, keeping the first three and last four
            // characters: "12345678901" becomes "123 **** 8901" in the highlighted span. Other
            // lengths or an empty phone leave the layout's default tip text.
            if (phone.length()==11) {
                String text = "由于 <font color='#005dac'>"+phone.substring(0,3) + " **** "+phone.substring(7)+"</font> 更换手机，授权出现异常！";
                // The flags overload of Html.fromHtml exists from API 24; older versions use the
                // single-argument form.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                    tvAuthEcpctip.setText(Html.fromHtml(text,Html.FROM_HTML_MODE_LEGACY));
                }else {
                    tvAuthEcpctip.setText(Html.fromHtml(text));
                }
            }
        }

        dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 重新授权
        dialog.findViewById(R.id.tv_re_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-authorizing closes this dialog and posts restoreAllPermissions for the same
                // user and row.
                dialog.dismiss();
                restoreAllPermissions(authUserInfoBean,position);
            }
        });

        //取消授权
        dialog.findViewById(R.id.tv_cancel_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling from here opens the normal confirm dialog, so the revoke is still
                // confirmed there before any request is sent.
                showCancelAuthDialog(authUserInfoBean,position);
            }
        });
    }

    /**
     * 解决授权异常无权限问题
     */
    private void restoreAllPermissions(final AuthUserInfoBean authUserInfoBean,final int position){
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userPreferences.isLogin(context));
        // memberId names the authorized user and userId names the signed-in account, the same pair
        // that cancelAuthorization sends.
        map.put("memberId", authUserInfoBean.getUserId());
        apiClient.postProduct("restoreAllPermissions", map, BaseResponse.class, true, new ZSLNetWorkService.NetworkServiceListener<BaseResponse>() {
            @Override
            public void success(Response<BaseResponse> response, BaseResponse data) {
                if (data.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                    // On success the row at the captured position is reset to its normal status;
                    // any other status shows the server message.
                    adapter.setItemStatusNormal(position);
                } else {
                    ToastUtils.showToast(context, data.getMsg());
                }
            }

            @Override
            public void falied(Response<BaseResponse> response, ZSLOperationCode operationCode) {
                ToastUtils.showToast(context, operationCode.getReason());
            }
        });
    }

    /**
     * 取消授权
     */
    private void cancelAuthorization(final AuthUserInfoBean authUserInfoBean, final int position){
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userPreferences.isLogin(context));
        map.put("memberId", authUserInfoBean.getUserId());
        apiClient.postProduct("updateDisqualification", map, BaseResponse.class, true, new ZSLNetWorkService.NetworkServiceListener<BaseResponse>() {
            @Override
            public void success(Response<BaseResponse> response, BaseResponse data) {
                if (data.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                    //更新授权个数列表
                    adapter.removeItem(position);
                    if (adapter.dataList.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showToast(context, data.getMsg());
                }
            }

            @Override
            public void falied(Response<BaseResponse> response, ZSLOperationCode operationCode) {
                ToastUtils.showToast(context, operationCode.getReason());
            }
        });
    }

}
