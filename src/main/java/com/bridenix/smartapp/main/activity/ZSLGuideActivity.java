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

import unnamed.ApiClient;
import unnamed.AppConstants;
import unnamed.ToastUtil;
import unnamed.UserInfoStore;

public class ZSLGuideActivity extends ZSLGuideBaseActivity {
    private UserInfoStore userManager;

    public ZSLGuideActivity() {
        userManager = UserInfoStore.getInstance();
    }

    @Override
    protected void loadGuideImages() {
        appPackage = "com.bridenix.smartapp";
        guideEnabled = true;
        final List<String> defaultImages = new ArrayList<String>();
        defaultImages.add("android.resource://" + getPackageName() + "/2131165302");
        defaultImages.add("android.resource://" + getPackageName() + "/2131165303");
        defaultImages.add("android.resource://" + getPackageName() + "/2131165304");
        ApiClient requestManager = ApiClient.getInstance();
        requestManager.setContext(this, "ZSLGuideActivity");
        requestManager.getFrameAlt("guide", GuideImageResponse.class, new ApiClient.ApiCallback<GuideImageResponse>() {
            @Override
            public void onSuccess2(Response<GuideImageResponse> response, GuideImageResponse result) {
                if (result.getStatus() == AppConstants.VALUE_ONE.intValue()) {
                    List<String> urls = result.getData();
                    if (urls != null && urls.size() > 0) {
                        List<String> images = new ArrayList<String>();
                        for (int i = 0; i < urls.size(); i++) {
                            images.add(ApiClient.baseUrl + urls.get(i));
                        }
                        setGuideImages(images);
                    } else {
                        setGuideImages(defaultImages);
                    }
                } else if (!TextUtils.isEmpty(result.getMsg())) {
                    ToastUtil.show(ZSLGuideActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError2(Response<GuideImageResponse> response, ZSLOperationCode operationCode) {
                ToastUtil.show(ZSLGuideActivity.this, operationCode.getReason());
            }
        });
    }

    @Override
    protected Class<?> getNextActivityClass() {
        if (userManager.getUserId(this) == null) {
            return ZSLLoginActivity.class;
        } else {
            return ZSLMainActivity.class;
        }
    }

    @Override
    protected Bundle getStartBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("loginActivity", true);
        return bundle;
    }

}
