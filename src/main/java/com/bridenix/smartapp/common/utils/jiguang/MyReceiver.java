/*
 * Receives JPush broadcasts and turns them into app behaviour: custom messages become local
 * notifications or a forced-logout dialog, and taps on JPush notifications open an activity.
 * onReceive dispatches on the intent action. Custom-message text goes straight to
 * NotificationUtil, or through handleNotification when it is JSON, which picks a notification or
 * showKickOffDialog by the message's type field. Which activity a tap opens mostly depends on
 * whether ZSLConnectSP reports a login. The kick-off dialog's button clears the JPush alias and
 * tags, the stored user, the saved password and the session, then sends the app to the login
 * screen.
 */
package com.bridenix.smartapp.common.utils.jiguang;

import android.app.PendingIntent;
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
import com.bridenix.smartapp.main.activity.ZSLMainActivity;
import com.bridenix.smartapp.main.activity.ZSLStartActivity;
import com.bridenix.smartapp.networkservice.model.bean.LoginDataBean;
import com.bridenix.smartapp.networkservice.model.bean.NotificationData;
import com.bridenix.smartapp.networkservice.model.bean.UserNameAndPassword;
import com.bridenix.smartapp.userinformation.activity.ZSLLoginActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.bridenix.androidlibrary.utils.ZSLLogUtil;
import unnamed.UserSession;
import com.bridenix.androidlibrary.ui.widget.ZSLCenterDialog;
import com.bridenix.androidlibrary.utils.JsonUtils;
import com.bridenix.smartapp.common.ZSLConnectSP;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.smartapp.common.utils.NotificationUtil;
import com.bridenix.smartapp.networkservice.util.ZSLNetworkUtils;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "JIGUANG-Example";

    /**
     * Each action branch reads its own extras; all actions other than custom messages and
     * notification taps are only logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // When the intent carries no extras, bundle is null and describeExtras throws here, so
            // the catch at the end absorbs it and no branch runs.
            ZSLLogUtil.i(LOG_TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                ZSLLogUtil.i(LOG_TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                ZSLLogUtil.i(LOG_TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                String messageText = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                // Only text that JsonUtils.isJsonStr accepts as JSON goes to handleNotification.
                // Anything else is shown as plain text under a fixed title.
                if (JsonUtils.isJsonStr(messageText)) {
                    handleNotification(context, messageText);
                } else {
                    PendingIntent pendingIntent;
                    // isLogin returns a string, and any non-empty value counts as logged in.
                    // Request code 1 with FLAG_UPDATE_CURRENT makes repeated messages reuse one
                    // PendingIntent per target activity.
                    if (!TextUtils.isEmpty(ZSLConnectSP.getInstance().isLogin(context))) {
                        //登录状态
                        pendingIntent = PendingIntent.getActivity(context, 1, new Intent(context, ZSLMainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        //未登录直接跳转启动页
                        pendingIntent = PendingIntent.getActivity(context, 1, new Intent(context, ZSLStartActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    NotificationUtil notifyUtils = new NotificationUtil(context);
                    NotificationUtil.setNotify(context, ZSLContants.NOTIFICATION_ID_COMMON, "万物物联", messageText, pendingIntent);
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                ZSLLogUtil.i(LOG_TAG, "[MyReceiver] 接收到推送下来的通知");
                // The notification id is only logged; nothing else is done for this action.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                ZSLLogUtil.i(LOG_TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                ZSLLogUtil.i(LOG_TAG, "[MyReceiver] 用户点击打开了通知");
                //打开自定义的Activity
                Intent i = new Intent(context, TestActivity.class);
                // The whole JPush bundle is forwarded as extras. NEW_TASK is required because a
                // receiver's context is not an Activity, and CLEAR_TOP drops activities above an
                // existing instance.
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                ZSLLogUtil.i(LOG_TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Read from the intent rather than the bundle, defaulting to false when the extra
                // is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                ZSLLogUtil.i(LOG_TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                ZSLLogUtil.i(LOG_TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // An exception from any branch, such as a null bundle or a failed startActivity, is
            // printed and swallowed so the broadcast does not crash the app.
            e.printStackTrace();
        }

    }

    // 打印所有的 intent extra 数据
    private static String describeExtras(Bundle bundle) {
        // Builds a log string with one "\nkey:..., value:..." line per extra; an empty bundle
        // yields "". The notification id and connection flag use their typed getters, the JSON
        // extra is expanded per JSON key, and the rest use the generic get.
        StringBuilder sb = new StringBuilder();
        Iterator keyIterator = bundle.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or missing JSON extra adds no line, only a separate log entry.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    ZSLLogUtil.i(LOG_TAG, "This message has no Extra data");
                    continue;
                }

                // Malformed JSON is logged and skipped; the remaining bundle keys are still
                // described.
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator jsonKeys = json.keys();

                    while (jsonKeys.hasNext()) {
                        String jsonKey = (String) jsonKeys.next();
                        // Each top-level JSON key gets its own line; optString renders numbers and
                        // nested objects as text.
                        sb.append("\nkey:" + key + ", value: [" + jsonKey + " - " + json.optString(jsonKey) + "]");
                    }
                } catch (JSONException e) {
                    ZSLLogUtil.i(LOG_TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }

        return sb.toString();
    }

    /**
     * 解析推送的消息
     *
     * @param messageText {@see NotificationData}
     */
    private void handleNotification(Context context, String messageText) {
        // A null parse result ends the method with nothing shown. The type string selects the
        // action: "1" a plain notification, "2" to "4" an activity-opening notification, "5" the
        // kick-off dialog, any other non-empty type nothing, and an empty or missing type a
        // notification that opens the main screen.
        NotificationData notificationData = ZSLNetworkUtils.fromJson(messageText, NotificationData.class);
        PendingIntent pendingIntent;
        if (notificationData != null) {
            if (!TextUtils.isEmpty(notificationData.getType())) {
                if (notificationData.getType().equals("1")) {
                    //消息通知
                    NotificationUtil notifyUtils = new NotificationUtil(context);
                    // Notification id 3 with a null PendingIntent, so nothing here is attached to
                    // run when it is tapped.
                    NotificationUtil.setNotify(context, 3, notificationData.getTitle(), notificationData.getContent(), null);
                } else if (notificationData.getType().equals("2")
                        || notificationData.getType().equals("3")
                        || notificationData.getType().equals("4")) {//授权消息撤回
                    Intent intent;
                    // Logged-in users reach the main screen with refreshFlag set, plus cancelAuth
                    // for type "4"; others get the start screen without extras.
                    if (!TextUtils.isEmpty(ZSLConnectSP.getInstance().isLogin(context))) {
                        intent = new Intent(context, ZSLMainActivity.class);
                        intent.putExtra("refreshFlag", true);
                        if (notificationData.getType().equals("4")) {
                            intent.putExtra("cancelAuth", true);
                        }
                    } else {
                        intent = new Intent(context, ZSLStartActivity.class);
                    }
                    // Request code 2 keeps this PendingIntent apart from the code-1 ones; with
                    // FLAG_UPDATE_CURRENT a later type 2 to 4 message aimed at the same activity
                    // reuses it and replaces its extras.
                    pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationUtil notifyUtils = new NotificationUtil(context);
                    NotificationUtil.setNotify(context, ZSLContants.NOTIFICATION_ID_DEVICE_AUTH, notificationData.getTitle(), notificationData.getContent(), pendingIntent);
                } else if (notificationData.getType().equals("5")) {//被挤掉消息
                    showKickOffDialog(context, notificationData.getContent());
                }
            } else {
                // 无类型的消息直接打开主页
                pendingIntent = PendingIntent.getActivity(context, 1, new Intent(context, ZSLMainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // The PendingIntent above targets the main screen without a login check, unlike
                // the plain-text path in onReceive.
                NotificationUtil notifyUtils = new NotificationUtil(context);
                NotificationUtil.setNotify(context, ZSLContants.NOTIFICATION_ID_COMMON, notificationData.getTitle(), notificationData.getContent(), pendingIntent);
            }
        }
    }

    /**
     * Shows a non-cancellable dialog in a system-level window, since a receiver has no Activity
     * window to attach to; showing it needs the draw-over-other-apps permission, and the only way
     * out is the button, which logs the user out.
     */
    private void showKickOffDialog(final Context context, final String content) {

        final ZSLCenterDialog dialog = new ZSLCenterDialog(R.layout.dialog_kick_off, context);
        // From Android 8.0 (API 26) apps must use TYPE_APPLICATION_OVERLAY instead of
        // TYPE_SYSTEM_ALERT for such windows; the type has to be set before show().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        // The layout's default text stays when the content is null or empty.
        TextView tvMsg = dialog.findViewById(R.id.tv_msg);
        if (!TextUtils.isEmpty(content)) {
            tvMsg.setText(content);
        }
        dialog.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZSLApplication.isLogin = false;
                dialog.dismiss();

                // Order matters here: the user record is read for its phone tag before removeUser
                // deletes it.
                ZSLConnectSP userInfoStore = ZSLConnectSP.getInstance();
                //注销极光推送
                JPushInterface.clearAllNotifications(context);
                // Removing the alias with the fixed sequence number unbinds this device from
                // pushes sent to the account's alias.
                JPushInterface.deleteAlias(context, ZSLContants.JPUSH_ALIAS_SET_SEQUENCE);

                //清除tag
                LoginDataBean loginDataBean = userInfoStore.getUser(context).getData();
                // When login data is stored, the user's phone number is passed through
                // ZSLJPushUtil.getInPutTags and deleted as a JPush tag; otherwise tag removal is
                // skipped.
                if (loginDataBean != null) {
                    List<String> tags = new ArrayList<>();
                    tags.add(loginDataBean.getPhone());
                    JPushInterface.deleteTags(context, ZSLContants.JPUSH_TAGS_SET_SEQUENCE, ZSLJPushUtil.getInstance().getInPutTags(tags));
                }
                //清除数缓存
                userInfoStore.removeUser(context);
                //清除用户密码缓存
                UserNameAndPassword userNameAndPassword = userInfoStore.getUserPasswordAndName(context);
                // Only the password is blanked, so the saved user name survives the logout.
                userNameAndPassword.setPassword("");
                userInfoStore.setUserPasswordAndName(userNameAndPassword, context);
                userInfoStore.setLogined(context, false);
                //跳转入登录
                Bundle bundle = new Bundle();
                // The login screen is started with "loginActivity" set to true, in a new task with
                // CLEAR_TOP because the context is not an Activity.
                bundle.putBoolean("loginActivity", true);
                Intent intent = new Intent(context, ZSLLoginActivity.class);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                //释放用户资源
                UserSession.getInstance().clear();
                // The click runs on the UI thread, so the no-argument Handler posts to the main
                // looper; 500 ms after the login screen is launched, a broadcast with action
                // "quit" is sent to whatever receivers listen for it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("quit");
                        context.sendBroadcast(intent);
                    }
                }, 500l);
            }
        });
    }
}
