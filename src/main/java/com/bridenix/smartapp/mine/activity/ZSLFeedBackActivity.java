/*
 * Collects a feedback text of up to 100 characters and posts it with the user value to the
 * "feedback" endpoint. Input filters on the edit box reject any inserted text that matches the
 * emoji pattern and cap the length. A text watcher keeps a "n/100" counter in step with the box.
 * Submitting trims the text, refuses an empty result, and closes the screen only when the server
 * reports success.
 */
package com.bridenix.smartapp.mine.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.networkservice.model.response.RegisterResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ToastUtils;

/**
 * 意见反馈
 */
public class ZSLFeedBackActivity extends ZSLAppBaseActivity {

    private EditText contentEdit;
    private TextView countText;
    private Button submitButton;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        contentEdit = (EditText) findViewById(R.id.et_content);
        countText = (TextView) findViewById(R.id.tv_content_num);
        submitButton = (Button) findViewById(R.id.btn_submit);

        //屏蔽部分表情符号
        //emoji符号表情(\u2600-\u27ff):如☺、⚠、☎、❌、⚫、✈等
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        // Android hands each insertion or replacement to the filter as source. Returning "" drops
        // the whole inserted chunk, and returning null accepts it unchanged. One matching
        // character anywhere in a pasted string therefore discards the entire paste, not just that
        // character.
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The matcher scans the whole source, not only the range from start to end, and
                // find() stops at the first match.
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    ToastUtils.showToast(context, "不能输入表情符号");
                    return "";
                }
                return null;
            }
        };

        // Filters run in array order, so the emoji check happens before the 100-character
        // LengthFilter trims what is left.
        contentEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(100)});
    }

    @Override
    protected void initData() {
        initTopLayout(TopLayoutWidget.LEFT_IMAGE, "意见反馈", new int[]{R.drawable.back_image});
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        submitButton.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = charSequence.toString();
                // The counter shows the untrimmed length, so typing "ab " gives "3/100".
                countText.setText(content.length() + "/" + 100);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);

        switch (v.getId()) {
            case R.id.btn_submit: {
                submitFeedback();
                break;
            }

            default: {
                break;
            }
        }

    }

    private void submitFeedback() {
        // Because of the trim, input made only of spaces counts as empty and is rejected with a
        // toast before any request is sent.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(context, "请写下您的意见...");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userPreferences.isLogin(this));
        map.put("content", content);
        // The failure callback only toasts the reason and leaves the text in the box.
        apiClient.postPush("feedback", map, RegisterResponse.class, new ZSLNetWorkService.NetworkServiceListener<RegisterResponse>() {
            @Override
            public void success(Response<RegisterResponse> response, RegisterResponse result) {
                ToastUtils.showToast(context, result.getMsg());
                // The screen closes only on RETURN_STATUS_SUCCESS. Otherwise the typed text stays so the user
                // can resend it.
                if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS)
                    ZSLFeedBackActivity.this.finish();
            }

            @Override
            public void falied(Response<RegisterResponse> response, ZSLOperationCode operationCode) {
                ToastUtils.showToast(context, operationCode.getReason());
            }
        });
    }
}
