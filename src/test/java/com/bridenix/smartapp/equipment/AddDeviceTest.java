/*
 * Drives the add-device flow through real Robolectric activities. A category's entry list hands
 * the chosen entry to the manual-entry page. That page checks a typed device number and opens the
 * binding page with the device it found. The binding page takes a nickname in a dialog, binds, and
 * posts a DeviceBindOperationEvent, which onBind records in bound. Binding the same device a
 * second time is refused. Every test runs logged in as u1 through the @Before method.
 */
package com.bridenix.smartapp.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.zbarUtil.ZSLCaptureActivity;
import com.bridenix.smartapp.equipment.activity.ZSLEquimentBindingActivity;
import com.bridenix.smartapp.equipment.activity.ZSLEquipmentActivity;
import com.bridenix.smartapp.equipment.activity.ZSLEquimentTypeListActivity;
import com.bridenix.smartapp.equipment.activity.ZSLManualAdditionEquimentActivity;
import com.bridenix.smartapp.manager.eventbus.DeviceBindOperationEvent;
import com.bridenix.smartapp.networkservice.model.bean.CategoryBean;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding a product in the catalogue, adding a device by its number, and binding it. */
public class AddDeviceTest extends AppTestBase {
    /**
     * Set only by onBind while this test is registered with EventBus. It stays null until the bind
     * click posts the event, so it is read only after that click.
     */
    private DeviceBindOperationEvent bound;

    @Before
    public void loggedIn() {
        logIn("u1", null);
    }

    @Subscribe
    public void onBind(DeviceBindOperationEvent event) {
        bound = event;
    }

    /**
     * Builds the Parcelable extra the pages receive. Only the id differs between tests, so it
     * alone separates category 1, 11 and 12 here.
     */
    private static CategoryBean category(int id) {
        CategoryBean c = new CategoryBean();
        c.setCategoryId(id);
        c.setCategoryName("照明");
        return c;
    }

    @Test
    public void catalogueListsTheCategorysEntries() throws Exception {
        Intent intent = new Intent().putExtra("categoryBean", category(1));
        ZSLEquimentTypeListActivity list = Robolectric.buildActivity(ZSLEquimentTypeListActivity.class, intent).setup().get();
        RecyclerView entries = list.findViewById(R.id.recyclerview_list);
        // The entries arrive asynchronously, so the test polls until the adapter holds exactly two
        // before laying out rows.
        waitFor(() -> entries.getAdapter().getItemCount() == 2);
        // Robolectric runs no layout pass on its own. Without this forced measure and layout,
        // getChildAt would have no rows to return.
        entries.measure(0, 0);
        entries.layout(0, 0, 1000, 2000);
        assertEquals("智能台灯", ((TextView) entries.getChildAt(1).findViewById(R.id.tv_device_name)).getText().toString());
        // The second row belongs to category 1's list, yet the started page must carry that
        // entry's own category, id 12.
        entries.getChildAt(1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ZSLManualAdditionEquimentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.<CategoryBean>getParcelableExtra("categoryBean").getCategoryId());
    }

    @Test
    public void devicePageScansOnlyWithTheCamera() throws Exception {
        CategoryBean lamp = category(12);
        lamp.setCategoryDefaultPhoto("/img/banner1.png");
        ZSLEquipmentActivity page = Robolectric.buildActivity(ZSLEquipmentActivity.class, new Intent().putExtra("device", lamp)).setup().get();
        // Denied first, so the scan click goes down the permission-request path instead of opening
        // the camera.
        shadowOf(page.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(page, R.id.btn_scan_equiment_detail);
        // No system prompt appears under Robolectric, so the denial is handed to the result
        // handler directly. The page must answer with its settings dialog.
        page.onRequestPermissionsResult(160, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要权限才能打开相机，请在设置中打开",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_1)).getText().toString());
        // Once the permission is granted, the same button goes straight to the capture activity.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(page, R.id.btn_scan_equiment_detail);
        assertEquals(ZSLCaptureActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addByNumberThenBind() throws Exception {
        Intent intent = new Intent().putExtra("categoryBean", category(11));
        ZSLManualAdditionEquimentActivity add = Robolectric.buildActivity(ZSLManualAdditionEquimentActivity.class, intent).setup().get();
        // With the number field still empty, the click only toasts and starts nothing.
        click(add, R.id.btn_ok);
        assertEquals("请填写设备编号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_equiment_num, "SN9999");
        // Wrong numbers are tried in order. SN9999 is unknown, SN0013 is rejected as not matching
        // category 11, and only SN0002 gets through.
        assertEquals("设备不存在", toastOf(() -> click(add, R.id.btn_ok)));
        type(add, R.id.et_equiment_num, "SN0013");
        assertEquals("设备与所选型号不符", toastOf(() -> click(add, R.id.btn_ok)));
        type(add, R.id.et_equiment_num, "SN0002");
        click(add, R.id.btn_ok);
        // The binding page starts only after a server reply, so the test waits for the start
        // rather than reading getNextStartedActivity at once.
        Intent next = waitForStart(add);
        assertEquals(ZSLEquimentBindingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SN0002", next.<ProductBean>getParcelableExtra("device").getDeviceId());

        // Registered before the binding page is built so the event posted on bind is not missed.
        // The finally block always unregisters, even when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            ZSLEquimentBindingActivity bind = Robolectric.buildActivity(ZSLEquimentBindingActivity.class, next).setup().get();
            // The binding page opens the nickname dialog by itself during setup, which is why it
            // is the latest dialog.
            Dialog nick = ShadowDialog.getLatestDialog();
            EditText name = nick.findViewById(R.id.ed_nick);
            // A name made only of a space is refused the same way an empty one would be.
            name.setText(" ");
            nick.findViewById(R.id.tv_modify).performClick();
            assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
            name.setText("客厅灯");
            nick.findViewById(R.id.tv_modify).performClick();
            // The accepted nickname must be copied into the page's device-name label before
            // binding.
            assertEquals("客厅灯", ((TextView) bind.findViewById(R.id.tv_device_name)).getText().toString());
            assertEquals("绑定成功", toastOf(() -> click(bind, R.id.btn_binding)));
            // A successful bind must both finish the page and post a DEVICE_BIND operation.
            assertTrue(bind.isFinishing());
            assertEquals(DeviceBindOperationEvent.BindOperation.DEVICE_BIND, bound.getOperation());

            // bound once: the same device cannot be bound again
            ZSLEquimentBindingActivity again = Robolectric.buildActivity(ZSLEquimentBindingActivity.class, next).setup().get();
            assertEquals("该设备已被绑定", toastOf(() -> click(again, R.id.btn_binding)));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
