/*
 * Logs the user out after a token-invalid broadcast. onReceive reads an optional "msg" extra and
 * hands it to showKickOffDialog, which shows a system-level dialog that cannot be cancelled. When
 * the user confirms, the dialog's handler clears the login flag, notifications, the push alias and
 * the phone tag, then the stored user and saved password. It then opens the login screen, clears
 * UserSession and broadcasts "quit" half a second later. The stored login data is shared state
 * that later steps both read and erase, so the order inside the handler matters.
 */
package com.bridenix.smartapp.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.ZSLApplication;
import com.bridenix.smartapp.networkservice.model.bean.LoginDataBean;
import com.bridenix.smartapp.networkservice.model.bean.UserNameAndPassword;
import com.bridenix.smartapp.userinformation.activity.ZSLLoginActivity;

import java.util.ArrayList;
import java.util.List;

import com.bridenix.androidlibrary.ui.widget.ZSLCenterDialog;
import com.bridenix.smartapp.common.utils.jiguang.ZSLJPushUtil;
import com.bridenix.smartapp.common.ZSLConnectSP;
import com.bridenix.smartapp.common.ZSLContants;
import unnamed.UserSession;

/**
 * 重登录广播接收，我在其它设备登录
 */
public class ZSLReLoginRecerver extends BroadcastReceiver {

    /**
     * Only the "com.bridenix.smartapp.ReLogin" action is handled. Any other action reaching this
     * receiver is ignored.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        switch (intent.getAction()) {
            case ZSLContants.ACTION_TOKEN_INVALID:
                // Without extras, msg stays empty. getString can also return null. Either case
                // leaves the dialog's layout text unchanged, because the check below uses
                // TextUtils.isEmpty.
                Bundle bundle = intent.getExtras();
                String msg = "";
                if (bundle != null) {
                    msg = bundle.getString("msg");
                }

                //点注销监听
                showKickOffDialog(context, msg);

                break;
            default:
                break;
        }
    }

    /**
     * A receiver's context is usually not an activity, so the dialog's window is given an overlay
     * type that can be shown without an activity window token.
     */
    private void showKickOffDialog(final Context context, String msg) {
        final ZSLCenterDialog dialog = new ZSLCenterDialog(R.layout.dialog_kick_off, context);
        // From Android O (API 26), apps must use TYPE_APPLICATION_OVERLAY for such windows, and
        // TYPE_SYSTEM_ALERT is only valid below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Neither the back key nor an outside touch closes the dialog, so the report button is the
        // only way out and the logout always runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
        }

        View tvOk = dialog.findViewById(R.id.report);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //退出APP
                ZSLApplication.isLogin = false;
                /**
                 * 1.dismiss Dialog
                 */
                dialog.dismiss();

                /**
                 * 2.Clear Alias and Tag by what you set before
                 */
                ZSLConnectSP userInfoStore = ZSLConnectSP.getInstance();
                // deleteAlias and deleteTags run asynchronously in JPush. The sequence constants
                // identify which request a later result belongs to.
                JPushInterface.clearAllNotifications(context);
                JPushInterface.deleteAlias(context, ZSLContants.JPUSH_ALIAS_SET_SEQUENCE);

                // This must run before removeUser below, because the phone tag is read from
                // the stored login response.
                LoginDataBean responseData = userInfoStore.getUser(context).getData();
                // With no saved login data, no phone tag is removed, but the rest of the logout
                // still runs.
                if (responseData != null) {
                    List<String> tags = new ArrayList<>();
                    tags.add(responseData.getPhone());
                    JPushInterface.deleteTags(context, ZSLContants.JPUSH_TAGS_SET_SEQUENCE,
                            ZSLJPushUtil.getInstance().getInPutTags(tags));
                }

                /**
                 * 3.Clear UserInfo by userInfoStore
                 */
                userInfoStore.removeUser(context);
                // Only the password is blanked. The saved user name is written back unchanged.
                UserNameAndPassword userPassword = userInfoStore.getUserPasswordAndName(context);
                userPassword.setPassword("");

                userInfoStore.setUserPasswordAndName(userPassword,context);
                userInfoStore.setLogined(context,false);

                /**
                 * 4.startActivity by ZSLLoginActivity
                 */
                Bundle b = new Bundle();
                b.putBoolean("loginActivity", true);
                // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP
                // removes activities above an existing login screen in that task.
                Intent i = new Intent(context, ZSLLoginActivity.class);//登录
                i.putExtras(b);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

                UserSession.getInstance().clear();

                /**
                 * 5.sendBroadcast
                 */
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("quit");
                        context.sendBroadcast(intent);
                    }
                }, 500);//0.5秒后发送广播
            }
        });

    }


}
