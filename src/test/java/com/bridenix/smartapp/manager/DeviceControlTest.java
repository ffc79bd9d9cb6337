/*
 * Drives ZSLDeviceControllActivity against the test server. The @Before step logs in u1 and binds
 * two devices through the server API. Each test opens the control screen for a product id, acts on
 * the UI, then reads the device back with deviceDetail to check what the app sent. open returns
 * only once the three function rows exist, because they are added after the detail loads. The
 * tests cover the switch and slider, the mode list, renaming and unbinding, sharing, clicks made
 * before the detail arrives, and the manual link.
 */
package com.bridenix.smartapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.ZSLWebViewActivity;
import com.bridenix.smartapp.manager.activity.ZSLDeviceControllActivity;
import com.bridenix.smartapp.manager.adapter.ZSLAuthPersonHistoryListAdapter;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.wzp.recyclerview.common.WZPRecyclerViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Controlling, renaming and unbinding a bound device. */
public class DeviceControlTest extends AppTestBase {

    @Before
    public void loggedInWithADevice() {
        logIn("u1", null);
        // Devices are bound straight through the server API, so the screens under test start with
        // devices already in place.
        bind("SN0001");
        bind("SN0013");
    }

    /**
     * Binds one device to u1 under a fixed name without going through the app.
     */
    private void bind(String deviceId) {
        Map<String, String> p = new HashMap<>();
        p.put("userId", "u1");
        p.put("deviceId", deviceId);
        p.put("deviceName", "灯");
        server.api("bindDevice", p, null);
    }

    /**
     * Reads u1's stored state for a product directly from the server. Tests look at its "data"
     * entry as text to see what the app sent.
     */
    private Map<String, Object> detail(int productId) {
        Map<String, String> p = new HashMap<>();
        p.put("userId", "u1");
        p.put("productId", String.valueOf(productId));
        return server.api("deviceDetail", p, null);
    }

    /**
     * Starts the control screen with only the product id and name in "intentProductBean", so every
     * other field shown must come from the server.
     */
    private ZSLDeviceControllActivity open(int productId, String name) throws Exception {
        ProductBean product = new ProductBean();
        product.setProductId(productId);
        product.setProductName(name);
        ZSLDeviceControllActivity control = Robolectric.buildActivity(ZSLDeviceControllActivity.class,
                new Intent().putExtra("intentProductBean", product)).setup().get();
        ViewGroup rows = control.findViewById(R.id.ll_function_content);
        // The three rows of ll_function_content are built only after the device detail arrives;
        // returning earlier would let a test touch views that do not exist yet.
        waitFor(() -> rows.getChildCount() == 3);
        return control;
    }

    private ImageView switchOf(ZSLDeviceControllActivity control) {
        return control.findViewById(R.id.iv_switch);
    }

    @Test
    public void switchAndSliderSendCommands() throws Exception {
        ZSLDeviceControllActivity control = open(1, "智能灯泡");
        assertEquals("SN0001", ((TextView) control.findViewById(R.id.tv_device_id)).getText().toString());
        // The switch starts on the closed drawable, so the device begins switched off.
        assertEquals(R.drawable.switch_close, shadowOf(switchOf(control).getDrawable()).getCreatedFromResId());

        // the slider refuses while the switch is off
        SeekBar slider = control.findViewById(R.id.seekbar);
        // A single ACTION_DOWN is enough to reach the slider's check; the toast shows the touch
        // was refused while the switch is off.
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("请先打开开关在操作设备！", ShadowToast.getTextOfLatestToast());

        switchOf(control).performClick();
        // The icon changes only after the server has answered, so the test waits on the drawable
        // instead of asserting right after the click.
        waitFor(() -> R.drawable.switch_open == shadowOf(switchOf(control).getDrawable()).getCreatedFromResId());
        // openClose 1 on the server shows that the click sent a command, not just that the icon
        // changed.
        assertTrue(detail(1).get("data").toString().contains("\"openClose\":1"));

        SeekBar on = control.findViewById(R.id.seekbar);
        on.setProgress(80);
        // setProgress fires no stop-tracking event, so the listener is called by hand, as when a
        // user lets go of the thumb.
        shadowOf(on).getOnSeekBarChangeListener().onStopTrackingTouch(on);
        // The condition needs a new SeekBar showing 80. The rows are rebuilt after the command,
        // and the old reference would read 80 even if nothing had reloaded.
        waitFor(() -> ((SeekBar) control.findViewById(R.id.seekbar)).getProgress() == 80 && control.findViewById(R.id.seekbar) != on);
        assertTrue(detail(1).get("data").toString().contains("\"modeValue\":80"));
    }

    /**
     * The fixed 480x800 dp screen gives the mode list a known size, so its buttons have real
     * positions for the touches below.
     */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void modeEntriesSendTheirCommands() throws Exception {
        ZSLDeviceControllActivity control = open(1, "智能灯泡");
        // Each entry is {child index, expected label, expected modeValue}: child 1 should store
        // modeValue 2 and child 0 should store 1.
        for (String[] entry : new String[][]{{"1", "睡眠", "2"}, {"0", "阅读", "1"}}) {
            RecyclerView modes = control.findViewById(R.id.recyclerview_model_select);
            // Idling the main looper lets the list finish laying out its children before one is
            // picked by index.
            ShadowLooper.idleMainLooper();
            TextView button = modes.getChildAt(Integer.parseInt(entry[0])).findViewById(R.id.rb_select);
            assertEquals(entry[1], button.getText().toString());
            int[] at = new int[2];
            button.getLocationInWindow(at);
            // The touch lands at the button's centre in window coordinates: its window position
            // plus half its width and height.
            float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
            // The events go through the decor view, so they take the normal touch path to the
            // button instead of calling its listener directly.
            android.view.View window = control.getWindow().getDecorView();
            long now = SystemClock.uptimeMillis();
            assertEquals("操作成功", toastOf(() -> {
                window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            }));
            // Gson turns the data map back into JSON, so the fields can be matched in order as one
            // substring.
            String mode = new com.google.gson.Gson().toJson(detail(1).get("data"));
            assertTrue(mode, mode.contains("\"productModeId\":103,\"productId\":1,\"modeTypeName\":\"模式\",\"modeValue\":" + entry[2]));
            // Waits for the list to be rebuilt before the next pass; otherwise the loop could read
            // views of the old list.
            waitFor(() -> control.findViewById(R.id.recyclerview_model_select) != modes);
        }
    }

    @Test
    public void renameAndUnbind() throws Exception {
        ZSLDeviceControllActivity control = open(1, "智能灯泡");
        click(control, R.id.tv_edit);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.ed_nick)).setText("");
        // With the field emptied, modify shows a toast and the same dialog stays open for the next
        // try.
        rename.findViewById(R.id.tv_modify).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.ed_nick)).setText("卧室灯");
        assertEquals("修改成功", toastOf(() -> rename.findViewById(R.id.tv_modify).performClick()));
        // The device title changes only after the reply, hence the wait.
        waitFor(() -> "卧室灯".equals(((TextView) control.findViewById(R.id.tv_device_name)).getText().toString()));
        assertTrue(detail(1).get("data").toString().contains("卧室灯"));

        click(control, R.id.tv_unbind);
        assertEquals("解除绑定成功", toastOf(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick()));
        assertTrue(control.isFinishing());
        // After unbinding, u1's detail no longer contains bindLevel 1.
        assertFalse(detail(1).get("data").toString().contains("\"bindLevel\":1"));
    }

    @Test
    public void shareWithAnotherAccount() throws Exception {
        ZSLDeviceControllActivity control = open(1, "智能灯泡");
        click(control, R.id.tv_confirm_authorization);
        // The authorise dialog appears after a load, so the test waits until it exists and holds
        // its next button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_next) != null);
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000000");
        // A phone number the server does not know is refused with a toast.
        assertEquals("该用户不存在", toastOf(() -> add.findViewById(R.id.tv_next).performClick()));
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000002");
        add.findViewById(R.id.tv_next).performClick();
        TextView nick = add.findViewById(R.id.tv_auth_person_nick_name);
        // A known number moves the dialog on to show that person's nickname, loaded from the
        // server.
        waitFor(() -> "小李".equals(nick.getText().toString()));
        assertEquals("授权成功", toastOf(() -> add.findViewById(R.id.tv_auth_ok).performClick()));

        // the other account now has the device, as an authorised user
        Map<String, String> p = new HashMap<>();
        p.put("userId", "u2");
        p.put("productId", "1");
        // The device is read back as u2, where it carries bindLevel 2.
        assertTrue(server.api("deviceDetail", p, null).get("data").toString().contains("\"bindLevel\":2"));

        // next time the person is in the history list, and one must be picked
        click(control, R.id.tv_confirm_authorization);
        // The second press must open a different dialog, the history picker, because the person is
        // now on record. The check also rules out the earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != add && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_auth) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_dialog_auth).performClick();
        // Authorising with nobody picked is refused with a toast.
        assertEquals("请选择设备授权人", ShadowToast.getTextOfLatestToast());

        // a row recycled from a person without a nickname shows the next one's
        RecyclerView people = picker.findViewById(R.id.dialog_recyclerview_auth_person_list);
        ZSLAuthPersonHistoryListAdapter adapter = (ZSLAuthPersonHistoryListAdapter) people.getAdapter();
        // A holder is created and bound by hand to act as a recycled row: first bound with an
        // empty nickname, then with a real one.
        WZPRecyclerViewHolder row = adapter.createViewHolder(people, adapter.getItemViewType(0));
        adapter.dataList.get(0).setNickName("");
        adapter.bindViewHolder(row, 0);
        adapter.dataList.get(0).setNickName("小李");
        adapter.bindViewHolder(row, 0);
        // The nickname view must be visible again after the second bind.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_auth_person_nick_name).getVisibility());
    }

    @Test
    public void actionsWaitForTheDetail() throws Exception {
        // With the server stopped the detail never arrives, so these clicks happen before it
        // exists; the test passes if none of them throws.
        server.stop();
        ProductBean product = new ProductBean();
        product.setProductId(1);
        ZSLDeviceControllActivity control = Robolectric.buildActivity(ZSLDeviceControllActivity.class,
                new Intent().putExtra("intentProductBean", product)).setup().get();
        click(control, R.id.tv_edit);
        click(control, R.id.tv_unbind);
        click(control, R.id.tv_auth_cancel);
    }

    @Test
    public void manualPageOrNotReadyYet() throws Exception {
        ZSLDeviceControllActivity control = open(1, "智能灯泡");
        click(control, R.id.top_bar_right_text);
        Intent manual = shadowOf(control).getNextStartedActivity();
        assertEquals(ZSLWebViewActivity.class.getName(), manual.getComponent().getClassName());
        // Product 1 gets the manual page under the test server's URL, passed as "url".
        assertEquals(server.url() + "/doc/manual.html", manual.getStringExtra("url"));

        ZSLDeviceControllActivity lamp = open(13, "智能台灯");
        click(lamp, R.id.top_bar_right_text);
        // Product 13 shows a toast on the same button.
        assertEquals("设备使用说明还在完善中，请稍等！", ShadowToast.getTextOfLatestToast());
    }
}
