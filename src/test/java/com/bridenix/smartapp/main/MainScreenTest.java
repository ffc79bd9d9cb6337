/*
 * Checks the main activity's startup version check and its back-key exit. serverVersion rewrites
 * the version record in the server seed before the activity is built. updateDialog polls until the
 * update dialog appears. Ignoring an optional update stores its version, and a later start must
 * offer no dialog. A forced update hides the ignore button, and cancelling it finishes the
 * activity.
 */
package com.bridenix.smartapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bridenix.androidlibrary.utils.ZSLTools;
import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.ZSLConnectSP;
import com.bridenix.smartapp.main.activity.ZSLMainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the version check and leaving by back. */
public class MainScreenTest extends AppTestBase {

    /**
     * must is 0 for an optional update and 1 for a forced one, as the two update tests use it.
     */
    private void serverVersion(String version, int must) {
        JsonObject v = server.seed.getAsJsonObject("version");
        v.addProperty("androidVersion", version);
        v.addProperty("androidIsMust", must);
        v.addProperty("androidUpdateContent", "修复问题");
    }

    private Dialog updateDialog() throws Exception {
        // The dialog appears after an asynchronous reply, and other dialogs may exist, so it waits
        // for one holding tv_update.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void optionalUpdateCanBeIgnoredForThatVersion() throws Exception {
        serverVersion("1.2", 0);
        ZSLMainActivity main = Robolectric.buildActivity(ZSLMainActivity.class).setup().get();
        Dialog dialog = updateDialog();
        assertEquals("发现新版本：V1.2", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("更新内容：\n修复问题", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        View ignore = dialog.findViewById(R.id.ll_ignore);
        assertEquals(View.VISIBLE, ignore.getVisibility());
        ignore.performClick();
        assertFalse(dialog.isShowing());
        // Ignoring stores the offered version name, which is what suppresses the dialog on the
        // next start.
        assertEquals("1.2", ZSLConnectSP.getInstance().getVersionName(main));

        // Cleared so the dialog from the first start cannot satisfy the null check below.
        ShadowDialog.reset();
        Robolectric.buildActivity(ZSLMainActivity.class).setup();
        // The passing case never shows anything to wait for. So the loop idles the main looper
        // fifty times with 10 ms sleeps, about half a second, to give a late dialog its chance.
        for (int i = 0; i < 50; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNull("an ignored version is not offered again", ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateHasNoIgnoreAndCancelLeaves() throws Exception {
        serverVersion("2.0", 1);
        ZSLMainActivity main = Robolectric.buildActivity(ZSLMainActivity.class).setup().get();
        Dialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_ignore).getVisibility());
        dialog.findViewById(R.id.ll_cancle).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // Parts compare as numbers, so 1.9 is older than 1.10 though it sorts later as text. Equal
        // versions are not older, and a missing trailing part counts as older: 1.0 is older than
        // 1.0.1.
        assertTrue(ZSLTools.isVersionOlder("1.9", "1.10"));
        assertFalse(ZSLTools.isVersionOlder("1.10", "1.9"));
        assertFalse(ZSLTools.isVersionOlder("1.0", "1.0"));
        assertTrue(ZSLTools.isVersionOlder("1.0", "1.0.1"));
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        ZSLMainActivity main = Robolectric.buildActivity(ZSLMainActivity.class).setup().get();
        // The first back press is consumed, toasts, and keeps the activity. A second press
        // straight after, well inside the window, must finish it.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
