/*
 * Checks the Mine tab of the main screen for a user who is already logged in. The nickname comes
 * back from the test server, the menu rows start the message and about screens, and the exit
 * dialog clears the session and the push alias and tags before opening login. The @Before step
 * fills ZSLConnectSP with a user, the saved credentials and the logged-in flag. It does this
 * before the activity is built, then selects the tab with rb_main_2, so every test starts on the
 * tab as a logged-in user.
 */
package com.bridenix.smartapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.ZSLConnectSP;
import com.bridenix.smartapp.main.activity.ZSLMainActivity;
import com.bridenix.smartapp.mine.activity.ZSLAboutUsActivity;
import com.bridenix.smartapp.mine.activity.ZSLMessageActivity;
import com.bridenix.smartapp.networkservice.model.bean.LoginDataBean;
import com.bridenix.smartapp.networkservice.model.bean.UserNameAndPassword;
import com.bridenix.smartapp.networkservice.model.response.LoginResponse;
import com.bridenix.smartapp.userinformation.activity.ZSLLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushInterface;

/** The Mine tab: the user's profile, the menu, and logging out. */
public class MineTabTest extends AppTestBase {
    private ZSLMainActivity main;

    @Before
    public void loggedIn() {
        LoginDataBean data = new LoginDataBean();
        data.setUserId("u1");
        data.setPhone("13800000001");
        LoginResponse user = new LoginResponse();
        user.setData(data);
        // The user, the phone and password, and the logged-in flag are all stored before
        // buildActivity, so the activity finds a logged-in session during setup.
        ZSLConnectSP store = ZSLConnectSP.getInstance();
        store.setUser(user, RuntimeEnvironment.getApplication());
        store.setUserPasswordAndName(new UserNameAndPassword("13800000001", "123456"), RuntimeEnvironment.getApplication());
        store.setLogined(RuntimeEnvironment.getApplication(), true);
        main = Robolectric.buildActivity(ZSLMainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_2).performClick();
    }

    @Test
    public void showsProfileAndOpensMenuEntries() throws Exception {
        TextView nickName = main.findViewById(R.id.tv_nick_name);
        // The nickname is filled in from the server after setup, so the test waits for it instead
        // of reading the view once.
        waitFor(() -> "小王".equals(nickName.getText().toString()));
        RecyclerView menu = main.findViewById(R.id.re_mine);
        // A RecyclerView has no child views until it is measured and laid out; without these two
        // calls getChildAt(0) would return null.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 2000);
        // Six rows. Index 0 opens the message list and index 5, the last row, opens the about
        // screen.
        assertEquals(6, menu.getAdapter().getItemCount());
        menu.getChildAt(0).performClick();
        assertEquals(ZSLMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(5).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(ZSLAboutUsActivity.class.getName(), about.getComponent().getClassName());
        // The about link is built from the test server's base URL, so it follows whatever address
        // the server runs on.
        assertEquals(server.url() + "/api/center/tocenterDetails/1", about.getStringExtra("link"));
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() throws Exception {
        // Alias and tags are set first, so the checks at the end show that logging out cleared
        // them rather than that they were never set.
        JPushInterface.setAlias(main, 1, "u1");
        JPushInterface.setTags(main, 2, new LinkedHashSet<>(Collections.singletonList("13800000001")));
        main.findViewById(R.id.btn_exit).performClick();
        // The exit button only opens a confirmation dialog; its report button is what carries out
        // the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.report).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(ZSLLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("loginActivity", false));
        ZSLConnectSP store = ZSLConnectSP.getInstance();
        // After logout the stored user is null and the flag is false. The phone number is kept
        // with an empty password.
        assertNull(store.isLogin(main));
        assertFalse(store.isLogined(main));
        assertEquals("13800000001", store.getUserPasswordAndName(main).getName());
        assertEquals("", store.getUserPasswordAndName(main).getPassword());
        assertNull(JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().isEmpty());
        assertTrue(main.isFinishing());
    }
}
