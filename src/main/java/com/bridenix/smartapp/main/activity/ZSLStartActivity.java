/*
 * Runs the splash screen: it requests the "start" frame to show a server image, then starts a skip
 * countdown once that request has returned, whether it succeeded or failed. Skipping, the
 * countdown ending or a touch all call jumpToNext, which moves on only once. It sends the user to
 * log in when there is no saved login or the saved login is not auto-logged-in. Otherwise it tries
 * an automatic login and goes to the main screen, or clears the saved password and returns to
 * login when that fails. Normal jumps pass through the base class's jumpToActivity together with
 * ZSLGuideActivity.
 */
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

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ZSLLoadImageUtils;
import com.bridenix.smartapp.networkservice.ZSLNetworkLocalCache;
import com.bridenix.androidlibrary.utils.ToastUtils;
import com.bridenix.smartapp.common.ZSLConnectSP;

public class ZSLStartActivity extends ZSLStartBaseActivity {
    private ZSLConnectSP userManager;
    private ZSLNetWorkService requestManager;

    private static final String TAG = "ZSLStartActivity";

    private ImageView imageView;
    private CountDownButton countDownButton;
    /**
     * Set on the first call to jumpToNext so that a skip, the countdown finishing and screen
     * touches together start navigation only once.
     */
    private boolean jumped;

    @Override
    public int getLayoutId() {
        // The inherited appPackage is assigned here, inside getLayoutId, alongside returning the
        // layout.
        appPackage = "com.bridenix.smartapp";
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        userManager = ZSLConnectSP.getInstance();
        requestManager = ZSLNetWorkService.getInstance();
        // The service must be set up with this activity before loadStartImage sends the request
        // below.
        requestManager.setParams(this, "ZSLStartActivity");

        imageView = (ImageView) findViewById(R.id.image);
        countDownButton = (CountDownButton) findViewById(R.id.btn_time);
        loadStartImage();
        initCountDown();
    }

    private void loadStartImage() {
        requestManager.getFrame("start", StartImgResponse.class, new ZSLNetWorkService.NetworkServiceListener<StartImgResponse>() {
            @Override
            public void success(Response<StartImgResponse> response, StartImgResponse result) {
                if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue()) {
                    // Only the first entry is used; a relative photo path gets baseUrl prefixed,
                    // so "/s.jpg" becomes baseUrl + "/s.jpg", while a path starting with "http" in
                    // any case is kept.
                    if (result.getData() != null && result.getData().size() > 0) {
                        StartData startData = (StartData) result.getData().get(0);
                        String url = startData.getStartPhoto();
                        url = url.toLowerCase().startsWith("http") ? url : ZSLNetWorkService.baseUrl + url;
                        ZSLLoadImageUtils.getImgInstance().loadPlaceHolderImageHasdefault(ZSLStartActivity.this, url, imageView, R.drawable.start);
                    }
                }
                // The countdown starts only after the request has returned, whatever the status,
                // so a slow response delays the countdown; the failure callback starts it too.
                countDownButton.start();
            }

            @Override
            public void falied(Response<StartImgResponse> response, ZSLOperationCode operationCode) {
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
        // Android calls this only for touches that no child view consumed, and any such touch
        // triggers the same single navigation as skipping.
        jumpToNext();
        return super.onTouchEvent(event);
    }

    private void jumpToNext() {
        if (!jumped) {
            jumped = true;
            if (countDownButton != null) {
                // Stopping the countdown keeps it from ticking or finishing after the user has
                // already moved on.
                countDownButton.stop();
            }
            // A null isLogin result means no saved login. With a saved login, isLogined decides
            // whether an automatic login is tried or the login screen is opened.
            if (userManager.isLogin(this) == null) {
                jumpTo(ZSLLoginActivity.class);
            } else {
                if (userManager.isLogined(this)) {
                    ZSLNetworkLocalCache.autologin(this, new ZSLNetworkLocalCache.LoginListener() {
                        @Override
                        public void getLoginResponse(final LoginResponse result) {
                            // Only a success status reaches the main screen; any other status
                            // clears the saved login the same way as a failed request and shows
                            // the server message.
                            if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue()) {
                                jumpTo(ZSLMainActivity.class);
                            } else {
                                logoutAndGoLogin();
                                ToastUtils.showToast(ZSLStartActivity.this, result.getMsg());
                            }
                        }

                        @Override
                        public void loginFail(String msg) {
                            logoutAndGoLogin();
                            ToastUtils.showToast(ZSLStartActivity.this, msg);
                        }
                    });
                } else {
                    jumpTo(ZSLLoginActivity.class);
                }
            }
        }
    }

    private void logoutAndGoLogin() {
        ZSLConnectSP userManager = ZSLConnectSP.getInstance();
        // The user record is removed, and the stored credentials are saved again with the same
        // name but an empty password.
        userManager.removeUser(ZSLStartActivity.this);
        UserNameAndPassword userPassword = userManager.getUserPasswordAndName(ZSLStartActivity.this);
        userPassword.setPassword("");
        userManager.setUserPasswordAndName(userPassword, ZSLStartActivity.this);
        Bundle loginBundle = new Bundle();
        loginBundle.putBoolean("loginActivity", true);
        // The login screen is started directly with the "loginActivity" flag, bypassing jumpTo and
        // the guide-aware jumpToActivity, and the splash is closed.
        Intent loginIt = new Intent(this, ZSLLoginActivity.class);
        loginIt.putExtras(loginBundle);
        startActivity(loginIt);
        finish();
    }

    private void jumpTo(Class cls) {
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("loginActivity", true);
        // Every normal exit from the splash goes through here with the same "loginActivity" flag,
        // handing both the target class and ZSLGuideActivity to the base class's jumpToActivity.
        jumpToActivity(0, bundle1, cls, ZSLGuideActivity.class);
    }

}
