/*
 * Drives the account screens through Robolectric against the per-test server from AppTestBase:
 * splash, guide, log-in, device check by SMS code, registration, agreement page and password
 * reset. Each test builds an activity, fills fields and taps buttons through the base helpers,
 * then waits for the toast or the next started intent, because answers come back on other threads.
 * Where a test follows several screens, it builds each one from the intent the previous one
 * started. State shared between steps lives in the store read through ZSLConnectSP, in the
 * guide-shown preference and in the server's user records.
 */
package com.bridenix.smartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bridenix.androidlibrary.utils.PrefUtils;
import com.bridenix.smartapp.common.ZSLConnectSP;
import com.bridenix.smartapp.main.activity.ZSLGuideActivity;
import com.bridenix.smartapp.main.activity.ZSLMainActivity;
import com.bridenix.smartapp.main.activity.ZSLStartActivity;
import com.bridenix.smartapp.networkservice.model.bean.UserNameAndPassword;
import com.bridenix.smartapp.userinformation.activity.ZSLForgerPasswordActivity;
import com.bridenix.smartapp.userinformation.activity.ZSLLoginActivity;
import com.bridenix.smartapp.userinformation.activity.ZSLRegisterActivity;
import com.bridenix.smartapp.userinformation.activity.ZSLRegistrationAgreementActivity;
import com.bridenix.smartapp.userinformation.activity.ZSLValidateLogonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.bridenix.androidlibrary.utils.ZSLTools;

/** The account jobs, from the launcher, against the stand-in server. */
public class AccountTest extends AppTestBase {
    /**
     * A number the server already holds as an account with password 123456 and user id u1, as the
     * log-in test shows.
     */
    private static final String PHONE = "13800000001";

    /**
     * Runs after the base class has started the server, and records this device's ID for the
     * account so log-ins pass without an SMS check; the new-phone test overwrites it.
     */
    @org.junit.Before
    public void thisPhoneIsKnown() {
        server.users.get(PHONE).mac = ZSLTools.getUniquePsuedoID();
    }

    /**
     * The splash reads this flag to choose between the guide and the log-in path; tests that leave
     * it unset get the guide.
     */
    private void guideSeen() {
        PrefUtils.setBoolean(RuntimeEnvironment.getApplication(), "com.bridenix.smartapp_guideShown", true);
    }

    private ZSLConnectSP store() {
        return ZSLConnectSP.getInstance();
    }

    @Test
    public void splashCountsDownThenOpensGuideOnFirstRun() throws Exception {
        ZSLStartActivity start = Robolectric.buildActivity(ZSLStartActivity.class).setup().get();
        TextView skip = start.findViewById(R.id.btn_time);
        // The label gains its countdown prefix only once the countdown runs, so the test polls
        // instead of reading it right after setup.
        waitFor(() -> skip.getText().toString().startsWith("跳过("));
        skip.performClick();
        assertEquals(ZSLGuideActivity.class.getName(), waitForStart(start).getComponent().getClassName());
    }

    @Test
    public void splashCountsDownWithoutAStartImage() throws Exception {
        // An empty start list makes the server answer with no splash image, and the countdown must
        // still run.
        server.seed.add("start", new com.google.gson.JsonArray());
        ZSLStartActivity start = Robolectric.buildActivity(ZSLStartActivity.class).setup().get();
        TextView skip = start.findViewById(R.id.btn_time);
        waitFor(() -> skip.getText().toString().startsWith("跳过("));
    }

    @Test
    public void splashOpensLoginWhenNobodyIsSaved() throws Exception {
        guideSeen();
        ZSLStartActivity start = Robolectric.buildActivity(ZSLStartActivity.class).setup().get();
        start.findViewById(R.id.btn_time).performClick();
        Intent next = waitForStart(start);
        assertEquals(ZSLLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("loginActivity", false));
    }

    @Test
    public void splashLogsInAutomaticallyOrFallsBackToLogin() throws Exception {
        guideSeen();
        // Waiting for the main screen ensures the account and password are saved before the splash
        // tries them.
        waitForStart(loginThroughScreen(PHONE, "123456"));
        ZSLStartActivity start = Robolectric.buildActivity(ZSLStartActivity.class).setup().get();
        start.findViewById(R.id.btn_time).performClick();
        assertEquals(ZSLMainActivity.class.getName(), waitForStart(start).getComponent().getClassName());

        // the password changed on the server: the automatic log-in fails and shows its message
        server.users.get(PHONE).password = "other1";
        ZSLStartActivity again = Robolectric.buildActivity(ZSLStartActivity.class).setup().get();
        String toast = toastOf(() -> again.findViewById(R.id.btn_time).performClick());
        assertEquals("账号或密码错误", toast);
        assertEquals(ZSLLoginActivity.class.getName(), waitForStart(again).getComponent().getClassName());
        // A failed automatic log-in clears the saved user and empties the saved password, so a
        // later launch does not retry them.
        assertNull(store().isLogin(again));
        assertEquals("", store().getUserPasswordAndName(again).getPassword());
    }

    @Test
    public void guideShowsServerPagesThenLogin() throws Exception {
        ZSLGuideActivity guide = Robolectric.buildActivity(ZSLGuideActivity.class).setup().get();
        ViewPager p = (ViewPager) ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        // The adapter is set only after the server's pages arrive, so its presence marks that the
        // answer was handled.
        waitFor(() -> p.getAdapter() != null);
        // These two pages come from the server's default guide data; the fallback test below gets
        // three built-in ones.
        assertEquals(2, p.getAdapter().getCount());
        p.setCurrentItem(1);
        // Idling runs the page change and its layout before the ViewPager's last child, taken as
        // the final page, is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        p.getChildAt(p.getChildCount() - 1).performClick();
        assertEquals(ZSLLoginActivity.class.getName(), waitForStart(guide).getComponent().getClassName());
        // Finishing the guide records the flag, so later launches skip it.
        assertTrue(PrefUtils.getBoolean(guide, "com.bridenix.smartapp_guideShown", false));
    }

    @Test
    public void guideFallsBackToBuiltInPages() throws Exception {
        server.seed.add("guide", new com.google.gson.JsonArray());
        ZSLGuideActivity guide = Robolectric.buildActivity(ZSLGuideActivity.class).setup().get();
        ViewPager p = (ViewPager) ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> p.getAdapter() != null);
        assertEquals(3, p.getAdapter().getCount());
    }

    /**
     * Returns without waiting; callers wait for the toast or the started intent themselves.
     */
    private ZSLLoginActivity loginThroughScreen(String phone, String password) {
        ZSLLoginActivity login = Robolectric.buildActivity(ZSLLoginActivity.class).setup().get();
        type(login, R.id.edit_username, phone);
        type(login, R.id.edit_pwd, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void loginChecksInputAndLogsIn() throws Exception {
        ZSLLoginActivity login = Robolectric.buildActivity(ZSLLoginActivity.class).setup().get();
        // Checks run in this order: phone missing, phone malformed, password missing, then the
        // server's answer; each step fixes one field to reach the next.
        click(login, R.id.btn_login);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_username, "12345");
        click(login, R.id.btn_login);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_username, PHONE);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_pwd, "wrong1");
        assertEquals("账号或密码错误", toastOf(() -> click(login, R.id.btn_login)));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.edit_pwd, "123456");
        assertEquals("登录成功", toastOf(() -> click(login, R.id.btn_login)));
        assertEquals(ZSLMainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // isLogin gives the saved user id, or null when nobody is saved, as the other tests
        // assert.
        assertEquals("u1", store().isLogin(login));
        assertTrue(store().isLogined(login));
        assertEquals(PHONE, store().getUserPasswordAndName(login).getName());
        assertEquals("the push alias is the user id", "u1", cn.jpush.android.api.JPushInterface.getAlias());
        assertTrue("the push tag is the phone", cn.jpush.android.api.JPushInterface.getTags().contains(PHONE));

        // the saved account is filled in next time
        ZSLLoginActivity again = Robolectric.buildActivity(ZSLLoginActivity.class).setup().get();
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.edit_username)).getText().toString());
        EditText pwd = again.findViewById(R.id.edit_pwd);
        assertEquals("123456", pwd.getText().toString());
        ((CheckBox) again.findViewById(R.id.cb_pwd_show_hide)).setChecked(true);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) again.findViewById(R.id.cb_pwd_show_hide)).setChecked(false);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void loginFromNewPhoneAsksForSmsCode() throws Exception {
        // A device ID that differs from this device's makes the server demand an SMS check.
        server.users.get(PHONE).mac = "another-phone";
        ZSLLoginActivity login = Robolectric.buildActivity(ZSLLoginActivity.class).setup().get();
        type(login, R.id.edit_username, PHONE);
        type(login, R.id.edit_pwd, "123456");
        assertEquals("设备验证失效", toastOf(() -> click(login, R.id.btn_login)));
        Intent next = waitForStart(login);
        assertEquals(ZSLValidateLogonActivity.class.getName(), next.getComponent().getClassName());

        ZSLValidateLogonActivity validate = Robolectric.buildActivity(ZSLValidateLogonActivity.class, next).setup().get();
        // An empty code is refused with a toast before any code has been requested.
        click(validate, R.id.btn_submit_validate);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        Button getCode = validate.findViewById(R.id.mcb_get_code);
        getCode.performClick();
        // Waiting for the disabled button lets the code request go out before the code is read.
        waitFor(() -> !getCode.isEnabled());
        // Types a code sure to differ from the one issued: 111111 if the server's type 3 code
        // happens to be 000000, otherwise 000000.
        type(validate, R.id.et_code, "000000".equals(server.code(PHONE, "3")) ? "111111" : "000000");
        assertEquals("验证码错误", toastOf(() -> click(validate, R.id.btn_submit_validate)));
        // Type 3 is the device-check code the validation screen requests; registration uses 1 and
        // reset uses 2 below.
        type(validate, R.id.et_code, server.code(PHONE, "3"));
        click(validate, R.id.btn_submit_validate);
        assertEquals(ZSLMainActivity.class.getName(), waitForStart(validate).getComponent().getClassName());
        // Passing the check moves the account to this device's ID on the server.
        assertEquals(ZSLTools.getUniquePsuedoID(), server.users.get(PHONE).mac);
        assertEquals("u1", store().isLogin(validate));
        assertEquals("123456", store().getUserPasswordAndName(validate).getPassword());

        // the next launch logs in by itself
        guideSeen();
        ZSLStartActivity start = Robolectric.buildActivity(ZSLStartActivity.class).setup().get();
        start.findViewById(R.id.btn_time).performClick();
        assertEquals(ZSLMainActivity.class.getName(), waitForStart(start).getComponent().getClassName());
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        String phone = "13900000002";
        ZSLRegisterActivity register = Robolectric.buildActivity(ZSLRegisterActivity.class).setup().get();
        // Validation order: phone, password length, matching passwords, code, then the agreement
        // box; each step fixes one field to reach the next.
        click(register, R.id.btn_register);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phone, phone);
        // Five characters is below the accepted length.
        type(register, R.id.et_pwd_0, "12345");
        click(register, R.id.btn_register);
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_pwd_0, "abcdef");
        type(register, R.id.et_pwd_1, "abcdeg");
        click(register, R.id.btn_register);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_pwd_1, "abcdef");
        click(register, R.id.btn_register);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // a registered phone gets no code
        type(register, R.id.et_phone, PHONE);
        assertEquals("该手机号已注册", toastOf(() -> click(register, R.id.mcb_get_code)));
        type(register, R.id.et_phone, phone);
        click(register, R.id.mcb_get_code);
        // The code is read from the server's records once it has issued one for this phone under
        // type 1.
        waitFor(() -> server.code(phone, "1") != null);
        type(register, R.id.et_code, server.code(phone, "1"));
        click(register, R.id.btn_register);
        assertEquals("请同意注册协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.cb_xieyi)).setChecked(true);
        assertEquals("注册成功", toastOf(() -> click(register, R.id.btn_register)));
        // A successful registration closes the screen and saves the new phone and password as the
        // account to prefill.
        assertTrue(register.isFinishing());
        assertNotNull(server.users.get(phone));
        UserNameAndPassword saved = store().getUserPasswordAndName(register);
        assertEquals(phone, saved.getName());
        assertEquals("abcdef", saved.getPassword());

        // the new account logs in on this phone without an SMS check
        ZSLLoginActivity login = loginThroughScreen(phone, "abcdef");
        assertEquals(ZSLMainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    @Test
    public void agreementShowsServerPage() throws Exception {
        ZSLRegisterActivity register = Robolectric.buildActivity(ZSLRegisterActivity.class).setup().get();
        click(register, R.id.tv_xieyi);
        // The agreement screen is started at once on the tap, so no wait is needed here.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(ZSLRegistrationAgreementActivity.class.getName(), next.getComponent().getClassName());
        ZSLRegistrationAgreementActivity agreement = Robolectric.buildActivity(ZSLRegistrationAgreementActivity.class, next).setup().get();
        WebView web = agreement.findViewById(R.id.safewebview);
        // The page address is built from the server URL that AppTestBase hands to the network
        // service.
        assertEquals(server.url() + "/api/center/tocenterDetails/3", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        ZSLForgerPasswordActivity reset = Robolectric.buildActivity(ZSLForgerPasswordActivity.class).setup().get();
        type(reset, R.id.et_phone, "13900000009");
        // An unknown number gets no reset code.
        assertEquals("该手机号未注册", toastOf(() -> click(reset, R.id.mcb_get_code)));
        type(reset, R.id.et_phone, PHONE);
        click(reset, R.id.mcb_get_code);
        // Type 2 is the reset code; the test waits for the server to issue it.
        waitFor(() -> server.code(PHONE, "2") != null);
        type(reset, R.id.et_pwd_0, "newpass");
        type(reset, R.id.et_pwd_1, "newpass");
        type(reset, R.id.et_code, server.code(PHONE, "2"));
        assertEquals("密码修改成功", toastOf(() -> click(reset, R.id.btn_ok)));
        assertTrue(reset.isFinishing());

        // A one-element array lets the lambda hand out the activity it creates, since captured
        // locals must be effectively final.
        ZSLLoginActivity[] old = new ZSLLoginActivity[1];
        assertEquals("账号或密码错误", toastOf(() -> old[0] = loginThroughScreen(PHONE, "123456")));
        ZSLLoginActivity login = loginThroughScreen(PHONE, "newpass");
        assertEquals(ZSLMainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        // Checked after the new password works: the attempt with the old password never opened a
        // screen.
        assertNull(shadowOf(old[0]).getNextStartedActivity());
    }
}
