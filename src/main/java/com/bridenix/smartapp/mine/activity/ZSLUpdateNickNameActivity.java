/*
 * Lets the user edit a nickname and save it to the server. The field starts with the "nickName"
 * extra from the caller and, through its input filters, accepts only letters, digits and Chinese
 * characters, up to 20 characters. Tapping the top-right text checks the trimmed value and posts
 * it. On a success status, the new name goes back to the caller in the result intent and the page
 * closes.
 */
package com.bridenix.smartapp.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ToastUtils;

/**
 * 更改昵称页面
 */
public class ZSLUpdateNickNameActivity extends ZSLAppBaseActivity {
    private EditText nickNameEdit;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_uptate_nick_name;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        nickNameEdit = (EditText) findViewById(R.id.et_nick_name);

        // Rejects the whole inserted chunk, not just the matching characters. Returning an empty
        // string drops source from start to end, while null keeps it, so a pasted word with one
        // matching character is lost entirely.
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern emoji = Pattern.compile(
                        "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    ToastUtils.showToast(context, "不能输入表情符号");
                    return "";
                }
                return null;
            }
        };

        InputFilter nameFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern specialPattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]");
                Matcher specialMatcher = specialPattern.matcher(source);
                if (specialMatcher.find()) {
                    ToastUtils.showToast(context, "只能输入中英文，数字");
                    return "";
                }
                return null;
            }
        };

        // Filters run in array order, so for an emoji the emoji message appears and nameFilter
        // never sees it. LengthFilter caps the field at 20 UTF-16 chars, cutting an over-long
        // insert rather than rejecting it.
        nickNameEdit.setFilters(new InputFilter[]{emojiFilter, nameFilter, new InputFilter.LengthFilter(20)});
    }

    @Override
    protected void initData() {
        initTopLayout(TopLayoutWidget.LEFT_IMAGE_AND_RIGHT_TEXT, "更改名字", R.drawable.back_image, "保存");
        String nickName = getIntent().getStringExtra("nickName");
        if (!TextUtils.isEmpty(nickName)) {
            // setText also passes through these filters, so an incoming name with any rejected
            // character leaves the field empty.
            nickNameEdit.setText(nickName);
        }
    }

    @Override
    protected void onTopRightClick(View v) {
        super.onTopRightClick(v);
        submitNickName();
    }

    /**
     * 提交用户昵称修改请求
     */
    private void submitNickName() {
        // The length check counts UTF-16 chars after trimming. "A" fails with the 2-character
        // message, while "AB" or two Chinese characters pass.
        final String nickName = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showToast(context, "请填写用户昵称");
        } else if (nickName.length() < 2) {
            ToastUtils.showToast(context, "用户昵称最短需要2个字符长度");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            // userId is whatever userPreferences.isLogin(context) returns, and the request carries
            // only these two keys.
            params.put("userId", userPreferences.isLogin(context));
            params.put("nickName", nickName);
            apiClient.postMember("updateNickName", params, BaseResponse.class, new ZSLNetWorkService.NetworkServiceListener<BaseResponse>() {
                @Override
                public void success(Response<BaseResponse> response, BaseResponse responseBean) {
                    ToastUtils.showToast(context, responseBean.getMsg());
                    // Only a status equal to ZSLContants.RETURN_STATUS_SUCCESS returns the name and closes
                    // the page. Otherwise the page stays open with the server message shown. The
                    // "nickName" key must match what the caller reads.
                    if (responseBean.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue()) {
                        setResult(RESULT_OK, new Intent().putExtra("nickName", nickName));
                        finish();
                    }
                }

                @Override
                public void falied(Response<BaseResponse> response, ZSLOperationCode operationCode) {
                    // Transport or parse failures only toast the reason, and the page stays open
                    // so the user can retry.
                    ToastUtils.showToast(context, operationCode.getReason());
                }
            });
        }
    }
}
