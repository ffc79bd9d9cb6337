/*
 * Searches u1's devices by keyword on ZSLDeviceSearchActivity. Thirteen devices are bound directly
 * on the server, twelve of them with names that match. The test checks the empty-keyword toast and
 * the first page of ten. It then makes a load-more fail and checks that a retry still brings the
 * last two, after which loading more stops. Tapping a result starts the control screen with that
 * device.
 */
package com.bridenix.smartapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.manager.activity.ZSLDeviceControllActivity;
import com.bridenix.smartapp.manager.activity.ZSLDeviceSearchActivity;
import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Searching my devices by keyword, ten a page. */
public class DeviceSearchTest extends AppTestBase {

    @Test
    public void keywordSearchWithPaging() throws Exception {
        logIn("u1", null);
        // Twelve names contain the keyword and one does not, so the search finds 12: a full page
        // of ten and a second page of two.
        for (int i = 1; i <= 13; i++) {
            Map<String, String> p = new HashMap<>();
            p.put("userId", "u1");
            // %04d pads the number, giving SN0001 to SN0013.
            p.put("deviceId", String.format("SN%04d", i));
            p.put("deviceName", i <= 12 ? "客厅灯" + i : "台灯");
            server.api("bindDevice", p, null);
        }
        ZSLDeviceSearchActivity search = Robolectric.buildActivity(ZSLDeviceSearchActivity.class).setup().get();
        // Searching with an empty field only shows the keyword toast.
        click(search, R.id.tv_search);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        type(search, R.id.et_search, "客厅");
        // the keyboard's search key
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recyclerview_left);
        SmartRefreshLayout refresh = search.findViewById(R.id.smartrefreshlayout);
        waitFor(() -> results.getAdapter().getItemCount() == 10);
        // a load-more that fails while no server answers leaves its page for the next one
        ZSLNetWorkService.setServer("http://127.0.0.1:1");
        // toastOf waits for the failure's toast. The retry below then has to return items 11 and
        // 12, which shows the failed load did not skip its page.
        toastOf(refresh::autoLoadMore);
        ZSLNetWorkService.setServer(server.url());
        refresh.autoLoadMore();
        waitFor(() -> results.getAdapter().getItemCount() == 12);
        // The short last page of two turns load-more off.
        assertFalse(refresh.isEnableLoadMore());

        results.measure(0, 0);
        // Laying out creates the row views, so getChildAt(0) is not null.
        results.layout(0, 0, 1000, 3000);
        results.getChildAt(0).performClick();
        Intent control = shadowOf(search).getNextStartedActivity();
        assertEquals(ZSLDeviceControllActivity.class.getName(), control.getComponent().getClassName());
        // The first row is SN0001, passed on whole as a ProductBean.
        assertEquals("SN0001", control.<ProductBean>getParcelableExtra("intentProductBean").getDeviceId());
    }
}
