/*
 * Posts notifications and prompts the user to turn them on. The static setNotify builds a
 * notification with fixed icons, colour, vibrate and sound defaults and auto-cancel, attaches the
 * caller's PendingIntent, and posts it under the given ID. An instance stores its Context in a
 * static field. ifNotificationunEnabledOpen checks through NotificationManagerCompat whether
 * notifications are enabled, and if they are not, shows a dialog whose confirm button calls
 * toSetting to open this app's details screen.
 */
package com.bridenix.smartapp.common.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.TextView;

import com.bridenix.androidlibrary.ui.widget.ZSLCenterDialog;
import com.bridenix.smartapp.R;

public class NotificationUtil {


    public static int count = 0;
    /**
     * Static, so each new instance replaces the Context used by every instance.
     */
    private static Context mContext;
    /**
     * Never reset to null after creation, so each instance shows the prompt at most once.
     */
    private ZSLCenterDialog mQuitDialog;

    public NotificationUtil(Context context) {
        mContext = context;
    }

    /**
     * Posting with an ID already shown replaces that notification; the annotation covers
     * Lollipop-level builder calls such as setColor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setNotify(Context context,  int notificationId, String title, String content,PendingIntent contextIntent) {

        Notification builder = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.app_notification_small_icon)
                .setColor(Color.parseColor("#005dac"))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                .setContentIntent(contextIntent)
                .build();

        NotificationManager nmgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nmgr.notify(notificationId, builder);
    }

    public void ifNotificationunEnabledOpen() {
        NotificationManagerCompat manager = null;
        manager = NotificationManagerCompat.from(mContext);
        boolean isOpened = manager.areNotificationsEnabled();

        // Shows the prompt only when notifications are off and this instance has not built the
        // dialog yet.
        if (!isOpened && mQuitDialog == null) {
            mQuitDialog = new ZSLCenterDialog(R.layout.quit_dialog, mContext);
            TextView des = (TextView) mQuitDialog.findViewById(R.id.dialog_txt_1);
            des.setText("请打开通知栏权限");
            TextView cancle = (TextView) mQuitDialog.findViewById(R.id.cancle);
            TextView entify = (TextView) mQuitDialog.findViewById(R.id.report);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mQuitDialog.dismiss();
                }
            });

            entify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSetting();
                    mQuitDialog.dismiss();
                }
            });
            mQuitDialog.show();
        }
    }


    /**
     * Opens the system app-details settings screen for this package, addressed by a package-scheme
     * URI.
     */
    private void toSetting() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        mContext.startActivity(intent);
    }

}
