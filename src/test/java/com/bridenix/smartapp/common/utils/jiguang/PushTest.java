/*
 * Sends broadcasts shaped like JPush deliveries to this package, then checks the posted
 * notifications, their content intents, shown dialogs and started activities. loggedIn writes the
 * saved state a real log-in leaves, so assertLoggedOut can show that a forced log-out clears all
 * of it. One test logs the account in from another device through the server's API, then checks
 * that the app's next requests with the old token end in a single kick-off dialog.
 */
package com.bridenix.smartapp.common.utils.jiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.ZSLConnectSP;
import com.bridenix.smartapp.main.activity.ZSLMainActivity;
import com.bridenix.smartapp.main.activity.ZSLStartActivity;
import com.bridenix.smartapp.networkservice.model.bean.LoginDataBean;
import com.bridenix.smartapp.networkservice.model.bean.UserNameAndPassword;
import com.bridenix.smartapp.networkservice.model.response.LoginResponse;
import com.bridenix.smartapp.userinformation.activity.ZSLLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** Pushed messages, as the push service delivers them to MyReceiver, and the forced log-out. */
public class PushTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action, String extra, String value) {
        Intent intent = new Intent(action).addCategory("com.bridenix.smartapp").setPackage(app.getPackageName()).putExtra(extra, value);
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast, so the receiver has run before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private Intent opens(Notification n) {
        // The content intent is a PendingIntent; its saved intent is the screen that tapping the
        // notification would open.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * Saves a user with a token, the name and password, the logged-in flag, alias u1 and the phone
     * as a tag, the same state a log-in through the screen leaves in AccountTest.
     */
    private void loggedIn(String token) {
        LoginDataBean data = new LoginDataBean();
        data.setUserId("u1");
        data.setPhone("13800000001");
        data.setToken(token);
        LoginResponse user = new LoginResponse();
        user.setData(data);
        ZSLConnectSP.getInstance().setUser(user, app);
        ZSLConnectSP.getInstance().setUserPasswordAndName(new UserNameAndPassword("13800000001", "123456"), app);
        ZSLConnectSP.getInstance().setLogined(app, true);
        JPushInterface.setAlias(app, 1, "u1");
        JPushInterface.setTags(app, 2, new LinkedHashSet<>(Collections.singletonList("13800000001")));
    }

    @Test
    public void plainTextMessageNotifiesAndOpensStartOrMain() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "设备已上线");
        // A message that is not JSON is posted as notification 1, with a fixed title and the
        // message as its text.
        Notification n = notification(1);
        assertEquals("万物物联", shadowOf(n).getContentTitle().toString());
        assertEquals("设备已上线", shadowOf(n).getContentText().toString());
        // Nobody is logged in yet, so the tap opens the splash; after loggedIn the same message
        // opens the main screen.
        assertEquals(ZSLStartActivity.class.getName(), opens(n).getComponent().getClassName());

        loggedIn("t");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "设备已上线");
        assertEquals(ZSLMainActivity.class.getName(), opens(notification(1)).getComponent().getClassName());
    }

    @Test
    public void jsonMessagesAreDispatchedByType() {
        loggedIn("t");
        // Type 1 is posted as notification 3 with no content intent, so tapping it opens nothing.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"type\":\"1\",\"title\":\"通知\",\"content\":\"系统维护\"}");
        assertEquals("系统维护", shadowOf(notification(3)).getContentText().toString());
        assertNull(notification(3).contentIntent);

        // Type 4 is posted as notification 2 and opens the main screen with both the refresh and
        // cancel-auth flags set.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"type\":\"4\",\"title\":\"授权\",\"content\":\"授权已撤回\"}");
        Intent open = opens(notification(2));
        assertEquals(ZSLMainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("refreshFlag", false));
        assertTrue(open.getBooleanExtra("cancelAuth", false));

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"title\":\"新消息\",\"content\":\"你好\"}");
        assertEquals(ZSLMainActivity.class.getName(), opens(notification(1)).getComponent().getClassName());

        // Type 5 shows a dialog with the content as its message; its report button performs the
        // log-out.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"type\":\"5\",\"content\":\"您已在其他设备登录\"}");
        Dialog kickOff = ShadowDialog.getLatestDialog();
        assertEquals("您已在其他设备登录", ((TextView) kickOff.findViewById(R.id.tv_msg)).getText().toString());
        kickOff.findViewById(R.id.report).performClick();
        assertLoggedOut();
    }

    private void assertLoggedOut() {
        // The log-in screen is started from the application context, so it is read from the
        // application's shadow.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(ZSLLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("loginActivity", false));
        assertNull(ZSLConnectSP.getInstance().isLogin(app));
        assertEquals("", ZSLConnectSP.getInstance().getUserPasswordAndName(app).getPassword());
        assertNull(JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().isEmpty());
    }

    @Test
    public void openedNotificationShowsThePush() {
        // The receiver opens TestActivity for this broadcast, and that screen shows the title in a
        // TextView that is its first content child.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.bridenix.smartapp").setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "标题").putExtra(JPushInterface.EXTRA_ALERT, "内容");
        app.sendBroadcast(opened);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
        TestActivity screen = Robolectric.buildActivity(TestActivity.class, next).setup().get();
        assertTrue(((TextView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString().contains("标题"));
    }

    @Test
    public void logInElsewhereForcesLogOutHere() throws Exception {
        // The device ID is fixed first, so the direct log-in below passes the server's device
        // check and returns a token.
        server.users.get("13800000001").mac = "this-phone";
        Map<String, String> p = new HashMap<>();
        p.put("phone", "13800000001");
        p.put("password", "123456");
        p.put("mac", "this-phone");
        // The answer's data is written to JSON and read back as LoginDataBean to take its token.
        LoginDataBean mine = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(server.api("login", p, null).get("data")), LoginDataBean.class);
        loggedIn(mine.getToken());

        // the same account logs in on another phone with an SMS code
        p.put("type", "3");
        server.api("phoneCode", p, null);
        p.put("phoneCode", server.code("13800000001", "3"));
        p.put("mac", "other-phone");
        assertEquals(1, server.api("phoneCodeForLogin", p, null).get("status"));

        // the next request here that carries the old token is refused, and the kick-off dialog shows
        ZSLMainActivity main = Robolectric.buildActivity(ZSLMainActivity.class).setup().get();
        // Waits for a dialog that has the tv_msg view, the kick-off layout, rather than any
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        // waitFor serves as a one-second pause that keeps the looper running, so a second refused
        // answer would have time to open another dialog.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        Dialog kickOff = ShadowDialog.getLatestDialog();
        assertEquals("one kick-off for the banners' and the ads' answers", 1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_msg) != null).count());
        assertEquals("您的账号已在其他设备登录，请重新登录", ((TextView) kickOff.findViewById(R.id.tv_msg)).getText().toString());
        kickOff.findViewById(R.id.report).performClick();
        assertLoggedOut();
        // Advances the looper's clock by 600 ms so that work the log-out posted with a delay runs
        // before the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue("the other screens close", main.isFinishing());
    }

    @Test
    public void invalidAliasIsRefused() {
        // Clears any alias and tags first, so the null and empty checks below show the bad values
        // were not applied.
        JPushInterface.deleteAlias(app, 1);
        JPushInterface.deleteTags(app, 2, new LinkedHashSet<>(JPushInterface.getTags()));
        // A value with a space and an exclamation mark is refused with a toast, and no alias is
        // set.
        ZSLJPushUtil.getInstance().onTagAliasAction(app, "alias", null, "not valid!");
        assertEquals("格式不对", ShadowToast.getTextOfLatestToast());
        assertNull(JPushInterface.getAlias());
        ZSLJPushUtil.getInstance().onTagAliasAction(app, "tag", Collections.singletonList("bad tag"), null);
        assertTrue(JPushInterface.getTags().isEmpty());
    }
}
