/*
 * Verifies a login with a code sent to the user's phone. The phone and password arrive as Intent
 * extras. The get-code button posts "phoneCode" with that phone and starts the button's countdown
 * when the status is successful. Submit posts "phoneCodeForLogin" with the phone, the entered code
 * and a device ID. A successful reply stores the user, marks them as logged in, sets up push,
 * saves the phone and password pair, opens the main screen and notifies UserSession. A status
 * other than success shows the server message, and a network failure shows the operation code's
 * reason.
 */
package com.bridenix.smartapp.userinformation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.bridenix.androidlibrary.ui.widget.ZSLMsgCodeButton;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.main.activity.ZSLMainActivity;
import com.bridenix.smartapp.networkservice.model.bean.UserNameAndPassword;
import com.bridenix.smartapp.networkservice.model.response.LoginResponse;
import com.bridenix.smartapp.networkservice.model.response.PhoneCodeResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.HashMap;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.bridenix.smartapp.networkservice.ZSLNetworkLocalCache;
import com.bridenix.androidlibrary.utils.ToastUtils;
import unnamed.UserSession;

/**
 * 输入验证码页面，user在该页面进行验证码的处理。
 */

public class ZSLValidateLogonActivity extends ZSLAppBaseActivity{
    /**
     * Starts as "" but becomes null if the launching Intent has no "phone" extra, because
     * getStringExtra returns null for a missing key.
     */
    private String phone = "";
    private String password = "";
    private EditText codeEdit;
    private ZSLMsgCodeButton codeButton;
    private Button submitButton;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_validate_logon;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        codeEdit = (EditText) findViewById(R.id.et_code);
        codeButton = (ZSLMsgCodeButton) findViewById(R.id.mcb_get_code);
        submitButton = (Button) findViewById(R.id.btn_submit_validate);
    }

    @Override
    protected void initData() {
        initTopLayout(TopLayoutWidget.LEFT_IMAGE,"登录验证", new int[]{R.drawable.back_image});
        Intent intent = getIntent();
        // With no Intent, both fields keep their empty defaults, and requests are sent with an
        // empty phone.
        if(intent != null){
            phone = intent.getStringExtra("phone");
            password = intent.getStringExtra("password");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The activity handles both clicks itself, and onViewClick tells them apart by view id.
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // The base handling runs first, then only the get-code and submit ids act. Any other view
        // id is ignored here.
        super.onViewClick(v);
        switch (v.getId()){
            case R.id.mcb_get_code:
                requestPhoneCode();
                break;
            case R.id.btn_submit_validate:
                submitCode();
                break;
            default:
                break;
        }
    }
    //请求验证码
    private void requestPhoneCode() {
        HashMap<String,Object> params = new HashMap<>();
        params.put("phone", phone);
        // type "3" and deviceType "1" are fixed values sent with every code request from this
        // screen.
        params.put("type", "3");
        params.put("deviceType", "1");
        apiClient.postMember("phoneCode", params, PhoneCodeResponse.class, new ZSLNetWorkService.NetworkServiceListener<PhoneCodeResponse>() {
            @Override
            public void success(Response<PhoneCodeResponse> response, PhoneCodeResponse phoneCodeResponse) {
                // The countdown starts only when the status equals RETURN_STATUS_SUCCESS. After any other
                // status the button stays usable so the code can be requested again.
                if(phoneCodeResponse.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS){
                    codeButton.startCountdown();
                }else {
                    //用于自定义toast或返回错误信息提示框
                    String errMsg = phoneCodeResponse.getMsg();
                    // A null or empty message shows no toast, so the user gets no feedback for
                    // that reply.
                    if(errMsg != null && !errMsg.equals("")){
                        ToastUtils.showToast(context,errMsg);
                    }
                }
            }
            @Override
            public void falied(Response<PhoneCodeResponse> response, ZSLOperationCode operationCode) {
                // Failures reported by the network layer show the reason from the operation code,
                // not a server message.
                ToastUtils.showToast(context,operationCode.getReason());
            }
        });
    }

    //提交验证码
    private void submitCode(){
        String code = codeEdit.getText().toString().trim();
        // The input is trimmed first, so input with only whitespace counts as empty, shows the
        // prompt and sends no request.
        if(TextUtils.isEmpty(code)){
            ToastUtils.showToast(context,"请输入验证码");
        }else{
            HashMap<String,Object> params = new HashMap<>();
            params.put("phone",phone);
            params.put("phoneCode",code);
            // The device ID goes under the "mac" key, next to the phone and code.
            params.put("mac", ZSLTools.getUniquePsuedoID());
            apiClient.postMember("phoneCodeForLogin", params, LoginResponse.class, new ZSLNetWorkService.NetworkServiceListener<LoginResponse>() {
                @Override
                public void success(Response<LoginResponse> response, LoginResponse loginResponse) {
                    if(loginResponse.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS){//登录成功
                        //保存用户信息到model中
                        userPreferences.setUser(loginResponse,context);
                        // The logged-in flag is set right after the user model is saved, before
                        // push is set up.
                        userPreferences.setLogined(context, true);
                        ZSLNetworkLocalCache.initPush(context,loginResponse);
                        UserNameAndPassword userNameAndPassword = new UserNameAndPassword();
                        userNameAndPassword.setName(phone);
                        userNameAndPassword.setPassword(password);
                        // The phone number is stored as the name, paired with the password passed
                        // in the Intent. If those extras were missing, the stored values are empty
                        // or null.
                        userPreferences.setUserPasswordAndName(userNameAndPassword,context);
                        openActivity(ZSLMainActivity.class);
                        // UserSession is told about the login only after the main activity has
                        // been opened.
                        UserSession.getInstance().onLoginSuccess();
                    }else {
                        //用于自定义toast或返回错误信息提示框
                        String errMsg = loginResponse.getMsg();
                        // As with code requests, a failed status with no message produces no
                        // feedback.
                        if(errMsg != null && !errMsg.equals("")){
                            ToastUtils.showToast(context,errMsg);
                        }
                    }
                }
                @Override
                public void falied(Response<LoginResponse> response, ZSLOperationCode operationCode) {
                    ToastUtils.showToast(context,operationCode.getReason());
                }
            });
        }
    }
}
