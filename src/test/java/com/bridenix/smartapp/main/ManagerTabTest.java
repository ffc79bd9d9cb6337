/*
 * Tests the Manager tab of the main activity, which lists the logged-in user's bound devices under
 * a row of categories, ten to a page. bind calls the server's bindDevice API directly to create
 * devices for user u1, before or while the activity runs. The tests then wait on the adapters'
 * item counts. The @Before method logs in u1 with a phone number for every test.
 */
package com.bridenix.smartapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.main.activity.ZSLMainActivity;
import com.bridenix.smartapp.manager.activity.ZSLDeviceControllActivity;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.wzp.recyclerview.common.WZPRecyclerViewCommonAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The Manager tab: my bound devices by category, ten a page. */
public class ManagerTabTest extends AppTestBase {

    @Before
    public void loggedIn() {
        logIn("u1", "13800000001");
    }

    /**
     * Goes straight to the server API rather than the add-device screens. Each device gets a name
     * built from its own id.
     */
    private void bind(String deviceId) {
        Map<String, String> p = new HashMap<>();
        p.put("userId", "u1");
        p.put("deviceId", deviceId);
        p.put("deviceName", "灯" + deviceId);
        server.api("bindDevice", p, null);
    }

    @Test
    public void showsBoundDevicesByCategoryWithPaging() throws Exception {
        // Thirteen devices, SN0001 to SN0013. The counts below show twelve fall in the first
        // category and one in the second: 10 on the first page, 12 after loading more, and 1 in
        // the second category.
        for (int i = 1; i <= 13; i++) {
            bind(String.format("SN%04d", i));
        }
        ZSLMainActivity main = Robolectric.buildActivity(ZSLMainActivity.class).setup().get();
        RecyclerView categories = main.findViewById(R.id.recyclerview_top_category);
        RecyclerView devices = main.findViewById(R.id.recyclerview_left);
        SmartRefreshLayout refresh = main.findViewById(R.id.smartrefreshlayout);
        waitFor(() -> devices.getAdapter().getItemCount() == 10);
        assertEquals(2, categories.getAdapter().getItemCount());
        // A full first page of ten leaves loading more switched on.
        assertTrue(refresh.isEnableLoadMore());

        refresh.autoLoadMore();
        waitFor(() -> devices.getAdapter().getItemCount() == 12);
        // The second page brings only 2 of a possible 10, and that short page switches paging off.
        assertFalse("a short page ends paging", refresh.isEnableLoadMore());

        // Forced layout, so the category row has child views to click.
        categories.measure(0, 0);
        categories.layout(0, 0, 1000, 200);
        categories.getChildAt(1).performClick();
        waitFor(() -> devices.getAdapter().getItemCount() == 1);
    }

    @Test
    public void refreshKeepsTheCategoryAndAPushRefreshShowsNewDevices() throws Exception {
        bind("SN0001");
        bind("SN0013");
        org.robolectric.android.controller.ActivityController<ZSLMainActivity> controller = Robolectric.buildActivity(ZSLMainActivity.class).setup();
        ZSLMainActivity main = controller.get();
        RecyclerView categories = main.findViewById(R.id.recyclerview_top_category);
        RecyclerView devices = main.findViewById(R.id.recyclerview_left);
        waitFor(() -> categories.getAdapter().getItemCount() == 2 && devices.getAdapter().getItemCount() == 1);
        categories.measure(0, 0);
        categories.layout(0, 0, 1000, 200);
        categories.getChildAt(1).performClick();
        // Reads the adapter's dataList directly to confirm the second category's first device is
        // SN0013.
        waitFor(() -> "SN0013".equals(((ProductBean) ((WZPRecyclerViewCommonAdapter) devices.getAdapter()).dataList.get(0)).getDeviceId()));

        // pulled down: the chosen category stays chosen
        ((SmartRefreshLayout) main.findViewById(R.id.smartrefreshlayout)).autoRefresh();
        // SN0014 is bound after the refresh starts. The category count stays 2 here, and a third
        // category only appears after the push-triggered reload below.
        bind("SN0014");
        waitFor(() -> categories.getAdapter().getItemCount() == 2);
        waitFor(() -> "SN0013".equals(((ProductBean) ((WZPRecyclerViewCommonAdapter) devices.getAdapter()).dataList.get(0)).getDeviceId()));

        // a push about a device opens main with refreshFlag: the Manager tab shows and reloads
        main.findViewById(R.id.rb_main_2).performClick();
        // Another tab was chosen first, so the refreshFlag intent must bring the Manager tab,
        // pager page 0, back into view.
        controller.newIntent(new Intent().putExtra("refreshFlag", true));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        // the tab's views were made anew when it came back into view
        RecyclerView shownCategories = main.findViewById(R.id.recyclerview_top_category);
        RecyclerView shownDevices = main.findViewById(R.id.recyclerview_left);
        // Three categories now, the third coming from SN0014.
        waitFor(() -> shownCategories.getAdapter().getItemCount() == 3);

        // The second category is still the selected one: its single device is SN0013, as the
        // started intent confirms.
        waitFor(() -> shownDevices.getAdapter().getItemCount() == 1);
        shownDevices.measure(0, 0);
        shownDevices.layout(0, 0, 1000, 2000);
        shownDevices.getChildAt(0).performClick();
        Intent control = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        // Other starts may be queued ahead of the control page, so they are skipped until the
        // control activity's intent comes up.
        while (!ZSLDeviceControllActivity.class.getName().equals(control.getComponent().getClassName())) {
            control = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertEquals("SN0013", control.<ProductBean>getParcelableExtra("intentProductBean").getDeviceId());
    }

    @Test
    public void nothingBoundShowsAddDevice() throws Exception {
        ZSLMainActivity main = Robolectric.buildActivity(ZSLMainActivity.class).setup().get();
        View empty = main.findViewById(R.id.ll_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tv_add_devices).performClick();
        // The add-devices button must switch the pager to page 1, while the Manager tab itself is
        // page 0.
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }
}
