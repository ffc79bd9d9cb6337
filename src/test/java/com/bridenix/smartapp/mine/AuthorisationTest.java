/*
 * Covers u1's list of the people it shared devices with, and the device list for one of them. The
 * @Before step has u1 share products 1 and 2 with u2 through the server. Tests act through
 * ZSLAuthorizationManagementActivity and ZSLAuthorizedDeviceListActivity, then read the server
 * with sharedWithU2 to confirm the change. They cover cancelling a person, re-authorising one who
 * logged in on a new phone, and cancelling devices one by one while the management screen stays
 * open.
 */
package com.bridenix.smartapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.mine.activity.ZSLAuthorizationManagementActivity;
import com.bridenix.smartapp.mine.activity.ZSLAuthorizedDeviceListActivity;
import com.bridenix.smartapp.networkservice.model.bean.AuthUserInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The people I shared devices with, and the devices shared with each. */
public class AuthorisationTest extends AppTestBase {

    @Before
    public void u1SharedTwoDevicesWithU2() {
        logIn("u1", null);
        Map<String, String> p = new HashMap<>();
        p.put("userId", "u1");
        // Product ids and licence ids are sent as JSON arrays in string form.
        p.put("productIds", "[\"1\",\"2\"]");
        p.put("licenseId", "[\"u2\"]");
        server.api("authorizedSubser", p, null);
    }

    /**
     * Returns what u1 currently shares with u2 as text; "[]" means nothing is left.
     */
    private String sharedWithU2() {
        Map<String, String> p = new HashMap<>();
        p.put("userId", "u1");
        p.put("memberId", "u2");
        return server.api("authorizedProductList", p, null).get("data").toString();
    }

    /**
     * Waits for the single person from the setup, then measures and lays out so that row 0 exists
     * as a child view.
     */
    private RecyclerView people(ZSLAuthorizationManagementActivity management) throws Exception {
        RecyclerView list = management.findViewById(R.id.recycelerview_auth_management);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void cancellingAPersonTakesBackEverything() throws Exception {
        ZSLAuthorizationManagementActivity management = Robolectric.buildActivity(ZSLAuthorizationManagementActivity.class).setup().get();
        RecyclerView list = people(management);
        // The phone number is shown masked in the middle, with spaces around the stars.
        assertEquals("138 **** 0002", ((TextView) list.getChildAt(0).findViewById(R.id.tv_auth_person_phone)).getText().toString());
        list.getChildAt(0).findViewById(R.id.btn_auth_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, management.findViewById(R.id.empty).getVisibility());
        // The share is gone on the server as well as from the list.
        assertEquals("[]", sharedWithU2());
    }

    @Test
    public void aPersonOnANewPhoneCanBeAuthorisedAgain() throws Exception {
        // u2 logs in with a fresh code on another mac, after which u1's row for u2 shows the
        // exception button.
        Map<String, String> p = new HashMap<>();
        p.put("phone", "13800000002");
        p.put("type", "3");
        server.api("phoneCode", p, null);
        // server.code returns the code it issued for this phone and type, so the login can be
        // completed without SMS.
        p.put("phoneCode", server.code("13800000002", "3"));
        p.put("mac", "new-phone");
        server.api("phoneCodeForLogin", p, null);

        ZSLAuthorizationManagementActivity management = Robolectric.buildActivity(ZSLAuthorizationManagementActivity.class).setup().get();
        RecyclerView list = people(management);
        View exception = list.getChildAt(0).findViewById(R.id.btn_auth_exception);
        assertEquals(View.VISIBLE, exception.getVisibility());
        exception.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_re_auth).performClick();
        // The list is laid out again on each poll, because the refreshed row only appears after a
        // new layout.
        waitFor(() -> {
            list.layout(0, 0, 1000, 2000);
            return list.getChildAt(0).findViewById(R.id.btn_auth_cancel).getVisibility() == View.VISIBLE;
        });

        list.getChildAt(0).performClick();
        Intent devices = shadowOf(management).getNextStartedActivity();
        assertEquals(ZSLAuthorizedDeviceListActivity.class.getName(), devices.getComponent().getClassName());
        // Tapping the row passes the whole AuthUserInfoBean of u2 to the device list.
        assertEquals("u2", devices.<AuthUserInfoBean>getParcelableExtra("authUserInfoBean").getUserId());
    }

    @Test
    public void cancellingDevicesUpdatesTheManagementScreen() throws Exception {
        ZSLAuthorizationManagementActivity management = Robolectric.buildActivity(ZSLAuthorizationManagementActivity.class).setup().get();
        RecyclerView people = people(management);
        people.getChildAt(0).performClick();
        Intent intent = shadowOf(management).getNextStartedActivity();
        // Built from the intent the management screen started, so it gets the same extras.
        ZSLAuthorizedDeviceListActivity devices = Robolectric.buildActivity(ZSLAuthorizedDeviceListActivity.class, intent).setup().get();
        RecyclerView list = devices.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.ck_chose).performClick();
        // a row recycled for another device shows that device's choice
        RecyclerView.ViewHolder second = list.getChildViewHolder(list.getChildAt(1));
        list.getAdapter().bindViewHolder(second, 0);
        assertTrue(((CheckBox) second.itemView.findViewById(R.id.ck_chose)).isChecked());
        list.getAdapter().bindViewHolder(second, 1);
        // Ticking the second box as well selects both shared devices.
        list.getChildAt(1).findViewById(R.id.ck_chose).performClick();
        click(devices, R.id.tv_auth_cancel);
        assertEquals("取消授权成功", toastOf(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick()));
        assertEquals("[]", sharedWithU2());
        // The management screen refreshes to zero people by itself while staying open.
        waitFor(() -> people.getAdapter().getItemCount() == 0);
        assertFalse(management.isFinishing());
        // Either ending is accepted: the device list closes, or it stays open and empty.
        assertTrue(devices.isFinishing() || list.getAdapter().getItemCount() == 0);
    }
}
