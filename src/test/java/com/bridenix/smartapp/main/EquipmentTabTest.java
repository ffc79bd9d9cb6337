/*
 * Exercises the Equipment tab of the main activity against the test server's seed data, which
 * single tests edit before the activity starts. openTab builds the main activity and selects the
 * tab's radio button. fragment finds the tab's fragment so permission results can be handed to it.
 * Tests wait for the asynchronous loads, then click banners, ads, catalogue rows and the scan
 * icon. They check which activity starts and with which extras.
 */
package com.bridenix.smartapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.ZSLWebViewActivity;
import com.bridenix.smartapp.common.zbarUtil.ZSLCaptureActivity;
import com.bridenix.smartapp.equipment.activity.ZSLEquimentTypeListActivity;
import com.bridenix.smartapp.main.activity.ZSLMainActivity;
import com.bridenix.smartapp.main.fragment.EquipmentFragment;
import com.bridenix.smartapp.networkservice.model.bean.CategoryBean;
import com.google.gson.JsonArray;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The Equipment tab: banners, ads, the catalogue, and the scan icon. */
public class EquipmentTabTest extends AppTestBase {

    /**
     * The tab is selected by clicking its radio button after setup, as a user would.
     */
    private ZSLMainActivity openTab() {
        ZSLMainActivity main = Robolectric.buildActivity(ZSLMainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_1).performClick();
        return main;
    }

    /**
     * Searches the fragments the activity currently holds. It fails the test rather than returning
     * null when the tab's fragment is missing.
     */
    private EquipmentFragment fragment(ZSLMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EquipmentFragment) {
                return (EquipmentFragment) f;
            }
        }
        throw new AssertionError("no Equipment tab");
    }

    @Test
    public void showsBannersAdsAndCatalogue() throws Exception {
        // Empties the second category's child list before the tab loads, so the recycled-row check
        // at the end has a category with no children.
        server.seed.getAsJsonArray("categories").get(1).getAsJsonObject().add("secondCategorys", new JsonArray());
        ZSLMainActivity main = openTab();
        Banner banner = main.findViewById(R.id.banner_home_page);
        RecyclerView catalogue = main.findViewById(R.id.recyclerview_home_page);
        // Banners, ads and catalogue load separately, so each is awaited on its own condition.
        waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getChildCount() == 2);
        waitFor(() -> main.findViewById(R.id.iv_advertisement_two).getVisibility() == View.VISIBLE);
        waitFor(() -> catalogue.getAdapter().getItemCount() == 2);

        // Forced layout, since Robolectric makes no rows without it.
        catalogue.measure(0, 0);
        catalogue.layout(0, 0, 1000, 2000);
        assertEquals("照明", ((TextView) catalogue.getChildAt(0).findViewById(R.id.iv_product_name)).getText().toString());
        catalogue.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ZSLEquimentTypeListActivity.class.getName(), next.getComponent().getClassName());
        // Clicking the first row must pass the first category, id 1.
        assertEquals(1, next.<CategoryBean>getParcelableExtra("categoryBean").getCategoryId());

        // the first row, recycled for the second category, which has no children
        RecyclerView.ViewHolder row = catalogue.getChildViewHolder(catalogue.getChildAt(0));
        // Binding position 1 into the row that showed position 0 imitates recycling. The child
        // list must end with exactly one decoration, not one more per bind, and no adapter left
        // over from the first category.
        catalogue.getAdapter().bindViewHolder(row, 1);
        RecyclerView children = row.itemView.findViewById(R.id.re_device);
        assertEquals(1, children.getItemDecorationCount());
        assertNull(children.getAdapter());
    }

    @Test
    public void bannersAndAdsOpenTheirLinks() throws Exception {
        // Blanks the second banner's link before loading, to reach the empty-URL branch.
        server.seed.getAsJsonArray("banners").get(1).getAsJsonObject().addProperty("bannerUrl", "");
        ZSLMainActivity main = openTab();
        Banner banner = main.findViewById(R.id.banner_home_page);
        waitFor(() -> banner.getChildCount() == 2 && main.findViewById(R.id.iv_advertisement_two).getVisibility() == View.VISIBLE);
        banner.getChildAt(0).performClick();
        // The expected link is built from server.url(), so it tracks whatever address the server
        // runs on.
        assertEquals(server.url() + "/doc/banner1.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // A banner with an empty link must only toast, not start anything.
        assertEquals("跳转url为空", toastOf(() -> banner.getChildAt(1).performClick()));
        main.findViewById(R.id.iv_advertisement_one).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(ZSLWebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(server.url() + "/doc/ad1.html", ad.getStringExtra("url"));
        main.findViewById(R.id.iv_advertisement_two).performClick();
        assertEquals(server.url() + "/doc/ad2.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void scanOpensScannerWhenCameraIsAllowed() throws Exception {
        ZSLMainActivity main = openTab();
        // With the camera already granted, the scan icon opens the scanner directly.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.iv_scan).performClick();
        assertEquals(ZSLCaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedCameraShowsSettingsDialog() throws Exception {
        ZSLMainActivity main = openTab();
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.iv_scan).performClick();
        // No system prompt appears under Robolectric, so the denial goes straight to the
        // fragment's handler. The fragment must show its settings dialog.
        fragment(main).onRequestPermissionsResult(160, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt_1);
        assertEquals("需要权限才能打开相机，请在设置中打开", text.getText().toString());
    }
}
