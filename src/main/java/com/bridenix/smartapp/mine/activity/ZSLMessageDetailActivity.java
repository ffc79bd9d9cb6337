/*
 * Displays one message's full text, fetched by its pushId from the "messageDetail" endpoint and
 * rendered from HTML. The title depends on the message type in the "msgSubData" parcelable.
 * Leaving by the back key or the top-left button sets RESULT_OK, which the message list uses to
 * mark the opened message as read.
 */
package com.bridenix.smartapp.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.networkservice.model.bean.MsgSubData;
import com.bridenix.smartapp.networkservice.model.response.MessageDetailsResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.HashMap;
import java.util.Map;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ToastUtils;

/**
 * 消息详情
 */
public class ZSLMessageDetailActivity extends ZSLAppBaseActivity {

    private TextView contentView;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        initTopLayout(TopLayoutWidget.LEFT_IMAGE, "", new int[]{R.drawable.back_image});

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            MsgSubData msgSubData = bundle.getParcelable("msgSubData");
            if (msgSubData != null) {
                // Types 1 and 2 get their own titles; any other type value falls back to the
                // generic detail title.
                if (msgSubData.getType() == 1)
                    setTopTitle("更换设备");
                else if (msgSubData.getType() == 2)
                    setTopTitle("授权设备");
                else
                    setTopTitle("消息详情");

                loadDetail(msgSubData);
            } else {
                // Without the parcelable, only the title is set and no request is made. With no
                // extras at all, the title stays the empty string passed to initTopLayout.
                setTopTitle("消息详情");
            }
        }
    }

    @Override
    public void onTopLeftClick() {
        // setResult has to come before the activity finishes to reach the caller, so RESULT_OK is
        // set before the base handling runs.
        setResult(Activity.RESULT_OK);
        super.onTopLeftClick();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * 加载详情
     *
     * @param msgSubData 消息数据
     */
    private void loadDetail(MsgSubData msgSubData) {
        Map<String, Object> map = new HashMap<>();
        // Only pushId is sent; unlike the list requests, no user value is included.
        map.put("pushId", msgSubData.getPushId());
        apiClient.postPush("messageDetail", map, MessageDetailsResponse.class, new ZSLNetWorkService.NetworkServiceListener<MessageDetailsResponse>() {
            @Override
            public void success(Response<MessageDetailsResponse> response, MessageDetailsResponse result) {
                if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                    // A null body sets the text to an empty string instead of passing null to
                    // Html.fromHtml.
                    contentView.setText(result.getData() != null ? Html.fromHtml(result.getData()) : "");
                } else {
                    ToastUtils.showToast(context, result.getMsg());
                }
            }

            @Override
            public void falied(Response<MessageDetailsResponse> response, ZSLOperationCode operationCode) {
                ToastUtils.showToast(context, operationCode.getReason());
            }
        });
    }
}
