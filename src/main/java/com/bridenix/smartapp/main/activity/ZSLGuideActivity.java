/*
 * Supplies the guide pager run by ZSLGuideActivity's base class with its images, the next screen
 * and the bundle for that screen. Images come from the server's "guide" frame, each path prefixed
 * with the service base URL, and three packaged resource images are used when the server succeeds
 * but returns no paths. The next screen is the login screen when no saved login exists and the
 * main screen otherwise.
 */
package com.bridenix.smartapp.main.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.bridenix.androidlibrary.ui.activity.ZSLGuideBaseActivity;
import com.bridenix.smartapp.networkservice.model.response.GuideImageResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;
import com.bridenix.smartapp.userinformation.activity.ZSLLoginActivity;

import java.util.ArrayList;
import java.util.List;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ToastUtils;
import com.bridenix.smartapp.common.ZSLConnectSP;

public class ZSLGuideActivity extends ZSLGuideBaseActivity {
    /**
     * Set once in the constructor from the shared instance and later used by getNextActivityClass
     * to decide where to go after the guide.
     */
    private ZSLConnectSP userManager;

    public ZSLGuideActivity() {
        userManager = ZSLConnectSP.getInstance();
    }

    @Override
    protected void loadGuideImages() {
        // Both fields are inherited and are set here, before the guide images are requested.
        appPackage = "com.bridenix.smartapp";
        guideEnabled = true;
        // Declared final so the anonymous callback can use it; each entry is an android.resource
        // URI made from this package name and a numeric resource id.
        final List<String> defaultImages = new ArrayList<String>();
        defaultImages.add("android.resource://" + getPackageName() + "/2131165302");
        defaultImages.add("android.resource://" + getPackageName() + "/2131165303");
        defaultImages.add("android.resource://" + getPackageName() + "/2131165304");
        ZSLNetWorkService requestManager = ZSLNetWorkService.getInstance();
        // The shared service is given this activity and its name before getFrame is issued.
        requestManager.setParams(this, "ZSLGuideActivity");
        requestManager.getFrame("guide", GuideImageResponse.class, new ZSLNetWorkService.NetworkServiceListener<GuideImageResponse>() {
            @Override
            public void success(Response<GuideImageResponse> response, GuideImageResponse result) {
                if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue()) {
                    List<String> urls = result.getData();
                    // A non-empty list gets baseUrl prefixed to every entry with no check for an
                    // existing scheme, so "guide/1.png" becomes baseUrl + "guide/1.png"; only a
                    // null or empty list falls back to the packaged images.
                    if (urls != null && urls.size() > 0) {
                        List<String> images = new ArrayList<String>();
                        for (int i = 0; i < urls.size(); i++) {
                            images.add(ZSLNetWorkService.baseUrl + urls.get(i));
                        }
                        setGuideImages(images);
                    } else {
                        setGuideImages(defaultImages);
                    }
                } else if (!TextUtils.isEmpty(result.getMsg())) {
                    ToastUtils.showToast(ZSLGuideActivity.this, result.getMsg());
                }
            }

            @Override
            public void falied(Response<GuideImageResponse> response, ZSLOperationCode operationCode) {
                ToastUtils.showToast(ZSLGuideActivity.this, operationCode.getReason());
            }
        });
    }

    @Override
    protected Class<?> getNextActivityClass() {
        // A null result from isLogin is taken to mean no saved login, which sends the user to log
        // in; any non-null value goes straight to the main screen.
        if (userManager.isLogin(this) == null) {
            return ZSLLoginActivity.class;
        } else {
            return ZSLMainActivity.class;
        }
    }

    @Override
    protected Bundle getStartBundle() {
        Bundle bundle = new Bundle();
        // The same "loginActivity" flag is set in ZSLStartActivity's jumps, so the next screen
        // receives it whichever route reaches it.
        bundle.putBoolean("loginActivity", true);
        return bundle;
    }

}
