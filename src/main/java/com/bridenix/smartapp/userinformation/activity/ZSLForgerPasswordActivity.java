/*
 * Lets a user reset a forgotten password by phone in two server calls: the code button requests an
 * SMS code, and the OK button sends the phone, the new password and that code. Each handler first
 * checks the fields in a fixed order and stops with a toast at the first failure. Replies arrive
 * in NetworkServiceListener callbacks. A success status either starts the button countdown or,
 * after a reset, saves the new credentials and closes the screen; any other outcome only shows a
 * message.
 */
package com.bridenix.smartapp.userinformation.activity;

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
import com.bridenix.smartapp.networkservice.model.bean.UserNameAndPassword;
import com.bridenix.smartapp.networkservice.model.response.PhoneCodeResponse;
import com.bridenix.smartapp.networkservice.model.response.RegisterResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.HashMap;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.bridenix.androidlibrary.utils.ToastUtils;

public class ZSLForgerPasswordActivity extends ZSLAppBaseActivity {
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private EditText codeEdit;
    /**
     * Its startCountdown is called only after the server accepts a code request, so a rejected
     * request never starts the countdown.
     */
    private ZSLMsgCodeButton getCodeButton;
    private Button okButton;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_pwd_0);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_pwd_1);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeButton = (ZSLMsgCodeButton) findViewById(R.id.mcb_get_code);
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void initData() {
        initTopLayout(TopLayoutWidget.LEFT_IMAGE, "忘记密码", new int[]{R.drawable.back_image});
    }

    @Override
    protected void initListeners() {
        // The activity itself is the click listener, and onViewClick below dispatches by view id.
        getCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.mcb_get_code:
                sendPhoneCode();
                break;
            case R.id.btn_ok:
                submitResetPassword();
                break;
        }
    }


    /**
     * Needs only a non-empty phone that ZSLTools.isValidPhone accepts; the password and code
     * fields are not checked before asking for a code.
     */
    private void sendPhoneCode() {
        final String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(context,"请输入手机号码");
        } else if (!ZSLTools.isValidPhone(phone)) {
            ToastUtils.showToast(this,"请输入正确的手机号码");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("phone", phone);
            params.put("type", "2");//1注册验证码 2忘记密码
            params.put("deviceType", "1");
            apiClient.postMember("phoneCode", params, PhoneCodeResponse.class, new ZSLNetWorkService.NetworkServiceListener<PhoneCodeResponse>() {
                @Override
                public void success(Response<PhoneCodeResponse> response, PhoneCodeResponse obj) {
                    // Only a success status starts the countdown. Any other status shows the
                    // server message, skipped when it is null or empty.
                    if (obj.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                        getCodeButton.startCountdown();
                    }else {
                        String msg = obj.getMsg();
                        if (msg!=null && !msg.equals("")){
                            ToastUtils.showToast(context,msg);
                        }
                    }

                }

                @Override
                public void falied(Response<PhoneCodeResponse> response, ZSLOperationCode info) {
                    // Transport failures come as a ZSLOperationCode, so the toast shows its reason
                    // text, such as the one for REQUEST_TIMEOUT (20004).
                    ToastUtils.showToast(context, info.getReason());
                }
            });
        }
    }


    /**
     * Checks run in this order and the first failure wins. For example, with a valid phone,
     * password abc123 and confirmation abc12, the confirmation fails the length check before any
     * mismatch test, so the length toast appears.
     */
    private void submitResetPassword() {
        final String password = passwordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        String code = codeEdit.getText().toString();
        final String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this,"请输入手机号码");
        } else if (!ZSLTools.isValidPhone(phone)) {
            ToastUtils.showToast(this,"请输入正确的手机号码");
        } else if (isPasswordTooShort(password)) {
            ToastUtils.showToast(this,"请输入6-16位密码");
        } else if (isPasswordTooShort(confirmPassword)) {
            ToastUtils.showToast(this,"请输入6-16位密码");
        } else if (isPasswordMismatch(confirmPassword, password)) {
            ToastUtils.showToast(this,"两次输入密码不一致");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this,"请输入验证码");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("phone", phone);
            params.put("password", password);
            params.put("phoneCode", code);
            apiClient.postMemberToken("resetPassword", params, RegisterResponse.class, new ZSLNetWorkService.NetworkServiceListener<RegisterResponse>() {
                @Override
                public void success(Response<RegisterResponse> response, RegisterResponse obj) {
                    // The server message is shown for every reply, success or not, before the
                    // status is tested.
                    ToastUtils.showToast(context, obj.getMsg());
                    if (obj.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                        // On success the user is marked logged out and the phone and new password
                        // are saved; ZSLLoginActivity.onResume reads these back to prefill its
                        // fields.
                        userPreferences.setLogined(context, false);
                        userPreferences.setUserPasswordAndName(new UserNameAndPassword(phone, password), context);
                        finish();
                    }
                }

                @Override
                public void falied(Response<RegisterResponse> response, ZSLOperationCode info) {
                    ToastUtils.showToast(context, info.getReason());
                }
            });
        }
    }


    /**
     * True for null, empty or fewer than 6 characters: abc12 (5) is too short, while abc123 (6)
     * passes.
     */
    private boolean isPasswordTooShort(String password) {
        return TextUtils.isEmpty(password) || password.length() < 6;
    }

    /**
     * Called with the confirmation first. Since both strings have already passed
     * isPasswordTooShort, only the exact, case-sensitive TextUtils.equals test decides in
     * practice, so Abc123 and abc123 mismatch.
     */
    private boolean isPasswordMismatch(String pwd1, String pwd2) {
        return TextUtils.isEmpty(pwd1) || pwd1.length() < 6 || !TextUtils.equals(pwd1, pwd2);
    }

}
