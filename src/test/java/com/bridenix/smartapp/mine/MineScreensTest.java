/*
 * Covers the screens the Mine tab opens, each built directly with Robolectric after the @Before
 * step logs in u1. The about page loads the server link, dials a number and keeps tapped links in
 * its WebView. Feedback counts characters, refuses empty text and is stored on the server. A
 * nickname is filtered, length-checked, returned to the caller and saved. Messages are paged 20 at
 * a time, and a failed load-more still lets the next one fetch its page; a message can be deleted,
 * or opened to show its detail.
 */
package com.bridenix.smartapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.mine.activity.ZSLAboutUsActivity;
import com.bridenix.smartapp.mine.activity.ZSLFeedBackActivity;
import com.bridenix.smartapp.mine.activity.ZSLMessageActivity;
import com.bridenix.smartapp.mine.activity.ZSLMessageDetailActivity;
import com.bridenix.smartapp.mine.activity.ZSLUpdateNickNameActivity;
import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The screens the Mine tab opens: about, feedback, nickname and messages. */
public class MineScreensTest extends AppTestBase {

    @Before
    public void loggedIn() {
        logIn("u1", null);
    }

    @Test
    public void aboutShowsTheServerPageAndDials() {
        // The intent carries the title and link the same way the Mine tab passes them.
        Intent intent = new Intent().putExtra("webtitle", "关于我们").putExtra("link", server.url() + "/api/center/tocenterDetails/1");
        ZSLAboutUsActivity about = Robolectric.buildActivity(ZSLAboutUsActivity.class, intent).setup().get();
        assertEquals(server.url() + "/api/center/tocenterDetails/1", shadowOf((WebView) about.findViewById(R.id.safewebview)).getLastLoadedUrl());
        click(about, R.id.ll_call_phone);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals("tel:02900000000", dial.getDataString());

        // a link tapped in the page opens in it
        WebView page = about.findViewById(R.id.safewebview);
        String link = server.url() + "/doc/manual.html";
        // The request is built by hand as a main-frame GET with a gesture, standing in for a tap
        // on a link in the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(link);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        });
        // The client loads the link in the same WebView.
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsCountedCheckedAndStored() throws Exception {
        ZSLFeedBackActivity feedback = Robolectric.buildActivity(ZSLFeedBackActivity.class).setup().get();
        click(feedback, R.id.btn_submit);
        assertEquals("请写下您的意见...", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_content, "希望增加定时功能");
        // The typed text is 8 characters, so the counter reads 8 out of 100.
        assertEquals("8/100", ((TextView) feedback.findViewById(R.id.tv_content_num)).getText().toString());
        assertEquals("提交成功", toastOf(() -> click(feedback, R.id.btn_submit)));
        // server.feedback records each submitted text in order.
        assertEquals("希望增加定时功能", server.feedback.get(0));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void nicknameIsFilteredCheckedAndSaved() throws Exception {
        ZSLUpdateNickNameActivity rename = Robolectric.buildActivity(ZSLUpdateNickNameActivity.class).setup().get();
        EditText name = rename.findViewById(R.id.et_nick_name);
        name.setText("小王!");
        // A disallowed character does not just drop that character: a toast appears and the whole
        // field is cleared.
        assertEquals("只能输入中英文，数字", ShadowToast.getTextOfLatestToast());
        assertEquals("", name.getText().toString());
        click(rename, R.id.top_bar_right_text);
        assertEquals("请填写用户昵称", ShadowToast.getTextOfLatestToast());
        name.setText("王");
        click(rename, R.id.top_bar_right_text);
        // One character is refused; the minimum is two.
        assertEquals("用户昵称最短需要2个字符长度", ShadowToast.getTextOfLatestToast());
        name.setText("王小二");
        assertEquals("修改成功", toastOf(() -> click(rename, R.id.top_bar_right_text)));
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        // The new name goes back to the caller under "nickName" with RESULT_OK.
        assertEquals("王小二", shadowOf(rename).getResultIntent().getStringExtra("nickName"));
        // The server keeps users keyed by phone number.
        assertEquals("王小二", server.users.get("13800000001").nickName);
    }

    @Test
    public void messagesPageDeleteAndOpen() throws Exception {
        // u2 shares a device with u1 21 times: 21 messages for u1, 20 a page
        Map<String, String> p = new HashMap<>();
        p.put("userId", "u2");
        p.put("productIds", "[\"1\"]");
        p.put("licenseId", "[\"u1\"]");
        // Each share creates one message for u1, so 21 shares make a full page of 20 and a second
        // page of one.
        for (int i = 0; i < 21; i++) {
            server.api("authorizedSubser", p, null);
        }
        ZSLMessageActivity messages = Robolectric.buildActivity(ZSLMessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // a load-more that fails while no server answers leaves its page for the next one
        SmartRefreshLayout refresh = messages.findViewById(R.id.smartrefreshlayout);
        // Nothing listens on port 1, so this load-more fails. The retry after restoring the URL
        // must still bring message 21.
        ZSLNetWorkService.setServer("http://127.0.0.1:1");
        toastOf(refresh::autoLoadMore);
        ZSLNetWorkService.setServer(server.url());
        refresh.autoLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("删除成功", toastOf(() -> list.getChildAt(0).findViewById(R.id.tv_delete).performClick()));
        // Deleting removes the row without a reload, going from 21 to 20.
        assertEquals(20, list.getAdapter().getItemCount());

        // The list is laid out again because the deletion changed its children.
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(ZSLMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        ZSLMessageDetailActivity shown = Robolectric.buildActivity(ZSLMessageDetailActivity.class, detail).setup().get();
        TextView content = shown.findViewById(R.id.tv_content);
        // The detail text is loaded after setup, so the test waits for it.
        waitFor(() -> content.getText().toString().contains("您获得了新的设备授权"));
    }
}
