/*
 * Hosts ZSLDeviceDetailFragment in a plain FragmentActivity and gives it the detail of product 2
 * fetched from the server. It checks the device id shown, that the function rows are built only
 * once, and that a rename reaches the server. The server's map goes to JSON and back into a
 * ProductResponse, so the fragment gets a ProductBean parsed the same way the app parses replies.
 */
package com.bridenix.smartapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.manager.fragment.ZSLDeviceDetailFragment;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.bridenix.smartapp.networkservice.model.response.ProductResponse;
import com.bridenix.smartapp.networkservice.util.ZSLNetworkUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The device detail fragment, hosted directly: the device and its controls, and renaming it. */
public class DeviceDetailFragmentTest extends AppTestBase {

    @Test
    public void showsTheDeviceOnceAndRenamesIt() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("userId", "u1");
        p.put("productId", "2");
        // The JSON round trip turns the raw response map into the same ProductBean the app would
        // parse.
        ProductBean product = ZSLNetworkUtils.fromJson(ZSLNetworkUtils.toJson(server.api("deviceDetail", p, null)), ProductResponse.class).getData();
        ZSLDeviceDetailFragment fragment = new ZSLDeviceDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("productBean", product);
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found right after this
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals("SN0002", ((TextView) host.findViewById(R.id.tv_device_id)).getText().toString());
        // Two rows, the slider and the mode list; four would mean they were added twice.
        assertEquals("the slider and the mode list, each once", 2, ((ViewGroup) host.findViewById(R.id.ll_function_content)).getChildCount());

        host.findViewById(R.id.tv_edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.ed_nick)).setText("书房灯");
        assertEquals("修改成功", toastOf(() -> rename.findViewById(R.id.tv_modify).performClick()));
        // The new name is checked on the server by reading product 2 again.
        assertTrue(server.api("deviceDetail", p, null).get("data").toString().contains("书房灯"));
    }
}
