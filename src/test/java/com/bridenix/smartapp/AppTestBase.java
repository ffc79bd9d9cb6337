/*
 * Each test gets a fresh server and a network service pointed at it, and the server is stopped
 * afterwards. JUnit runs startServer before any subclass @Before method, so subclasses can already
 * use server there. The static helpers fill and tap views and wait by polling the main looper.
 */
package com.bridenix.smartapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StandInServer;

/** Starts the stand-in server on a free port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick the port.
        server = new StandInServer(0);
        server.start();
        // Set after start, so the app's requests go to the running server's URL.
        ZSLNetWorkService.setServer(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves a log-in of this account, as a successful log-in does. */
    public static void logIn(String userId, String phone) {
        // Stores only the user id and phone, with no token or saved password.
        com.bridenix.smartapp.networkservice.model.bean.LoginDataBean data = new com.bridenix.smartapp.networkservice.model.bean.LoginDataBean();
        data.setUserId(userId);
        data.setPhone(phone);
        com.bridenix.smartapp.networkservice.model.response.LoginResponse user = new com.bridenix.smartapp.networkservice.model.response.LoginResponse();
        user.setData(data);
        com.bridenix.smartapp.common.ZSLConnectSP.getInstance().setUser(user, org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second limit; the failure message appends the toast count and the latest toast text
        // to show what the app last said.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out " + ShadowToast.shownToastCount() + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            // The short sleep gives background threads time to post their answers.
            Thread.sleep(5);
        }
    }

    /** Runs the action and waits for the toast it shows. */
    public static String toastOf(Runnable action) throws Exception {
        // Counting before the action means an earlier toast, even one with the same text, cannot
        // satisfy the wait; if the action shows several, the latest is returned.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another one, and returns its intent. */
    public static Intent waitForStart(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so each start is
        // returned once and a later check sees only newer starts.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        // performClick returns true only when a click listener ran, so tapping a view that has
        // none fails the test.
        assertTrue(v.performClick());
    }
}
