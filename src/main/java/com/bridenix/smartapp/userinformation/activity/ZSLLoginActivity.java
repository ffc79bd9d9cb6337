/*
 * Signs the user in with phone and password, opens the main screen on success, and links to
 * registration and password reset. Saved credentials are reloaded into the fields on every
 * onResume, so values stored by the other screens appear on return. A static instance points at
 * the live activity from initViews until its own onDestroy. The back key needs two presses within
 * three seconds to close the screen.
 */
package com.bridenix.smartapp.userinformation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.main.activity.ZSLMainActivity;
import com.bridenix.smartapp.networkservice.model.bean.UserNameAndPassword;
import com.bridenix.smartapp.networkservice.model.response.LoginResponse;

import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.bridenix.smartapp.networkservice.ZSLNetworkLocalCache;
import com.bridenix.androidlibrary.utils.ToastUtils;

public class ZSLLoginActivity extends ZSLAppBaseActivity implements CheckBox.OnCheckedChangeListener {
    private EditText phoneEdit;
    private EditText passwordEdit;
    private CheckBox showPasswordCheckBox;
    private TextView registerText;
    private TextView forgetPasswordText;
    private Button loginButton;
    /**
     * Starts at zero, so the first back press is always more than 3000 ms after it and only shows
     * the hint.
     */
    private long lastBackPressTime;
    /**
     * Set in initViews and cleared in onDestroy only while it still points at this activity.
     */
    public static ZSLLoginActivity instance;
    @Override
    protected Object getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        instance=this;
        phoneEdit = (EditText) findViewById(R.id.edit_username);
        passwordEdit = (EditText) findViewById(R.id.edit_pwd);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.cb_pwd_show_hide);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerText = (TextView) findViewById(R.id.tv_register);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forger_pwd);
    }

    @Override
    protected void initData() {
        initTopLayout(TopLayoutWidget.DEFAULT, "登录");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer login screen may already have replaced instance; clearing only when it is still
        // this one keeps that newer reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从手机缓存中获取手机号和密码，显示在编辑框中
        UserNameAndPassword userNameAndPassword = userPreferences.getUserPasswordAndName(this);
        // Each field is overwritten only when the saved value is non-null and non-empty, so a
        // missing password leaves whatever is already typed.
        if (userNameAndPassword != null) {
            String name = userNameAndPassword.getName();
            String password = userNameAndPassword.getPassword();
            if (name != null && !name.equals("")) {
                phoneEdit.setText(name);
            }
            if (password != null && !password.equals("")) {
                passwordEdit.setText(password);
            }
        }
    }

    @Override
    protected void initListeners() {
        showPasswordCheckBox.setOnCheckedChangeListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.tv_forger_pwd:
                openActivity(ZSLForgerPasswordActivity.class);
                break;
            case R.id.tv_register:
                // The logged-in flag is cleared before registration opens.
                userPreferences.setLogined(this, false);
                openActivity(ZSLRegisterActivity.class);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: presses at 10000 ms and 12000 ms make the first show the hint and store its
            // time, and the second, 2000 ms later, finishes. A second press at 14000 ms would be
            // 4000 ms later and would only restart the window.
            if ((System.currentTimeMillis() - lastBackPressTime) > 3000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showToast(this,"再按一次退出");
            } else {
                finish();
            }
            // Returning true consumes every back press, so the default back handling never runs
            // for it.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void attemptLogin() {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this,"请输入手机号码");
        } else if (!ZSLTools.isValidPhone(phone)) {
            ToastUtils.showToast(this,"请输入正确的手机号码");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this,"请输入密码");
        } else {
            // Local checks only require a valid phone and a non-empty password; any other rule is
            // left to the server reply.
            ZSLNetworkLocalCache.login(phone, password, this, false, new ZSLNetworkLocalCache.LoginListener() {
                @Override
                public void getLoginResponse(LoginResponse loginResponse) {
                    ToastUtils.showToast(ZSLLoginActivity.this, loginResponse.getMsg());
                    // Both a success status and a message containing the 登录成功 text are required;
                    // otherwise only the toast above shows and the screen stays.
                    if (loginResponse.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS && loginResponse.getMsg().contains("登录成功")) {
                        userPreferences.setLogined(ZSLLoginActivity.this, true);
                        userPreferences.setUser(loginResponse, ZSLLoginActivity.this);
                        Intent intent = new Intent(context, ZSLMainActivity.class);
                        startActivity(intent);
                        ZSLLoginActivity.this.finish();
                        // Called right after finish, so the closing uses activity_close and the
                        // main screen gets no enter animation.
                        ZSLLoginActivity.this.overridePendingTransition(0, R.anim.activity_close);

                    }
                }

                @Override
                public void loginFail(String errorInfo) {
                    ToastUtils.showToast(ZSLLoginActivity.this, errorInfo);
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text, and unchecked masks it again.
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }


}
