package com.bridenix.smartapp.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lzy.okgo.model.Response;
import com.bridenix.androidlibrary.ui.activity.ZSLStartBaseActivity;
import com.bridenix.androidlibrary.ui.widget.CountDownButton;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.networkservice.model.bean.StartData;
import com.bridenix.smartapp.networkservice.model.bean.StartImgResponse;
import com.bridenix.smartapp.networkservice.model.bean.UserNameAndPassword;
import com.bridenix.smartapp.networkservice.model.response.LoginResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;
import com.bridenix.smartapp.userinformation.activity.ZSLLoginActivity;

import unnamed.ApiClient;
import unnamed.AppConstants;
import unnamed.ImageLoader;
import unnamed.LoginHelper;
import unnamed.ToastUtil;
import unnamed.UserInfoStore;

public class ZSLStartActivity extends ZSLStartBaseActivity {
    private UserInfoStore userManager;
    private ApiClient requestManager;

    private static final String TAG = "ZSLStartActivity";

    private ImageView imageView;
    private CountDownButton countDownButton;
    private boolean jumped;

    @Override
    public int getLayoutId() {
        appPackage = "com.bridenix.smartapp";
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        userManager = UserInfoStore.getInstance();
        requestManager = ApiClient.getInstance();
        requestManager.setContext(this, "ZSLStartActivity");

        imageView = (ImageView) findViewById(R.id.image);
        countDownButton = (CountDownButton) findViewById(R.id.btn_time);
        loadStartImage();
        initCountDown();
    }

    private void loadStartImage() {
        requestManager.getFrame("start", StartImgResponse.class, new ApiClient.ApiCallback<StartImgResponse>() {
            @Override
            public void onSuccess2(Response<StartImgResponse> response, StartImgResponse result) {
                if (result.getStatus() == AppConstants.VALUE_ONE.intValue()) {
                    if (result.getData() != null && result.getData().size() > 0) {
                        StartData startData = (StartData) result.getData().get(0);
                        String url = startData.getStartPhoto();
                        url = url.startsWith("http://") ? url : ApiClient.baseUrl + url;
                        ImageLoader.getInstance().loadSourceOnly(ZSLStartActivity.this, url, imageView, R.drawable.start);
                        countDownButton.start();
                    }
                }
            }

            @Override
            public void onError2(Response<StartImgResponse> response, ZSLOperationCode operationCode) {
                countDownButton.start();
            }
        });
    }

    private void initCountDown() {
        countDownButton.setonCountDownTimeListener(new CountDownButton.OnCountDownTimeListener() {
            @Override
            public void onSkipClick(View v) {
                //跳过按钮点击回掉
                jumpToNext();

            }

            @Override
            public void onTick(long millisUntilFinished) {
                //倒计时进行中进入这里
                countDownButton.setText("跳过(" + millisUntilFinished / 1000 + "s)");

            }

            @Override
            public void onFinish() {
                //倒计时结束进入这里
                countDownButton.setText("跳过");
                jumpToNext();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        jumpToNext();
        return super.onTouchEvent(event);
    }

    private void jumpToNext() {
        if (!jumped) {
            jumped = true;
            if (countDownButton != null) {
                countDownButton.stop();
            }
            if (userManager.getUserId(this) == null) {
                jumpTo(ZSLLoginActivity.class);
            } else {
                if (userManager.hasLogin(this)) {
                    LoginHelper.autoLogin(this, new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoginSuccess(final LoginResponse result) {
                            if (result.getStatus() == AppConstants.VALUE_ONE.intValue()) {
                                jumpTo(ZSLMainActivity.class);
                            } else {
                                logoutAndGoLogin();
                                ToastUtil.show(ZSLStartActivity.this, result.getMsg());
                            }
                        }

                        @Override
                        public void onLoginFailed(String msg) {
                            logoutAndGoLogin();
                            ToastUtil.show(ZSLStartActivity.this, msg);
                        }
                    });
                } else {
                    jumpTo(ZSLLoginActivity.class);
                }
            }
        }
    }

    private void logoutAndGoLogin() {
        UserInfoStore userManager = UserInfoStore.getInstance();
        userManager.clearLoginInfo(ZSLStartActivity.this);
        UserNameAndPassword userPassword = userManager.getUserPassword(ZSLStartActivity.this);
        userPassword.setPassword("");
        userManager.saveUserPassword(userPassword, ZSLStartActivity.this);
        Bundle loginBundle = new Bundle();
        loginBundle.putBoolean("loginActivity", true);
        Intent loginIt = new Intent(this, ZSLLoginActivity.class);
        loginIt.putExtras(loginBundle);
        startActivity(loginIt);
    }

    private void jumpTo(Class cls) {
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("loginActivity", true);
        jumpToActivity(0, bundle1, cls, ZSLGuideActivity.class);
    }

}
