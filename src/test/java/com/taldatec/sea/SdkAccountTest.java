/*
 * Tests the e-mail account flows of the SDK demo: registration, login with saved accounts, server
 * refusals and password recovery. annRegistered is the shared starting point: it registers one
 * e-mail account through the registration screen and logs out, which leaves two demo log lines, so
 * later tests count from there. Assertions read the newest toast, a text view's contents, the demo
 * log from SdkLoginTest.demoLog and the account record stored through DBUtil. act is used both to
 * tap views and, in the "id=text" form, to fill fields.
 */
package com.taldatec.sea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.common.AppConfig;

import host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkAccountTest {
    /**
     * The demo log line written when the registered account logs in successfully.
     */
    private static final String ANN = "接收到登录成功回调。账号：ann@mail.example";

    /** The demo with ann@mail.example registered (password secret99) and logged out again. */
    private static Host annRegistered() throws Exception {
        return new Host(MainActivity.class).act("test_login", "loginmain_userlogin", "user_regist",
                "input_passport=ann@mail.example", "input_password=secret99", "regist_confirm", "test_logout");
    }

    private static String lastToast(Host host) {
        // Fails with an index of -1 when no toast has been shown.
        return host.toasts.get(host.toasts.size() - 1);
    }

    private static String text(Host host, String id) {
        // Casts to TextView, so the id must name a text view or one of its subclasses.
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void emailRegistrationLogsTheNewAccountIn() throws Exception {
        Host host = annRegistered();
        // Registering logs the new account in at once, so the first demo line is its login
        // success.
        assertEquals(ANN, SdkLoginTest.demoLog().get(0));
        assertTrue(host.toasts.contains("Registered"));
        // The stored record for the registered address has type 0.
        assertEquals(0, DBUtil.getInstance(host.top()).queryByPassport("ann@mail.example").getType());
    }

    @Test
    public void registrationNeedsTheClauseAValidNewEmailAndAPassword() throws Exception {
        Host host = annRegistered().act("test_login", "loginmain_userlogin", "user_regist", "clause");
        WebView clause = (WebView) host.find("webview");
        // The clause button loads the bundled terms page into the web view.
        assertEquals("file:///android_asset/lksdk_clause.html", shadowOf(clause).getLastLoadedUrl());
        // The agreement box starts checked, so this tap unchecks it and the confirm is refused for
        // the missing agreement before anything else is checked.
        host.act("loginmain_exit", "checked_ib", "input_passport=bob@mail.example", "input_password=secret99", "regist_confirm");
        assertEquals("Please agree to the terms of service", lastToast(host));
        // The second tap checks the box again; the address without a domain ending then fails the
        // e-mail check.
        host.act("checked_ib", "input_passport=bob@mail", "regist_confirm");
        assertEquals("Please enter a valid e-mail", lastToast(host));
        host.act("input_passport=bob@mail.example", "input_password=abc", "regist_confirm");
        // "abc" has 3 characters, under the 6-character minimum.
        assertEquals("The password must be 6 to 20 letters and digits", lastToast(host));
        host.act("input_passport=ann@mail.example", "input_password=secret99", "regist_confirm");
        // An address that is already stored is refused only after the agreement, format and
        // password checks pass.
        assertEquals("This account is already registered", lastToast(host));
        assertEquals(2, SdkLoginTest.demoLog().size()); // ann's registration and logout only
    }

    @Test
    public void accountLoginOffersSavedAccountsWhichCanBeDeleted() throws Exception {
        Host host = annRegistered().act("test_login", "loginmain_userlogin");
        // The login screen is prefilled with the last saved account and its password.
        assertEquals("ann@mail.example", text(host, "input_passport"));
        assertEquals("secret99", text(host, "input_password"));
        host.act("user_login");
        List<String> log = SdkLoginTest.demoLog();
        assertEquals(ANN, log.get(log.size() - 1));
        assertTrue(AppConfig.getInstance().isLogin());

        // Typing another address and then picking the saved account from the history list restores
        // the saved address.
        host.act("test_logout", "test_login", "loginmain_userlogin", "input_passport=x@mail.example", "history_arrow", "ann@mail.example");
        assertEquals("ann@mail.example", text(host, "input_passport"));
        host.act("history_arrow");
        assertEquals("ann@mail.example", text(host, "tv_name"));
        host.act("delete_account");
        // Deleting removes the history row from the screen and the stored record from the
        // database.
        assertNull(host.find("tv_name"));
        assertNull(DBUtil.getInstance(host.top()).queryByPassport("ann@mail.example"));
    }

    @Test
    public void accountLoginShowsWhatTheServerRefuses() throws Exception {
        Host host = annRegistered().act("test_login", "loginmain_userlogin", "input_password=wrong999", "user_login");
        // A wrong password, an unknown account and a malformed address each give their own toast,
        // and none of them logs anything in.
        assertEquals("Login failed", lastToast(host));
        host.act("input_passport=bob@mail.example", "user_login");
        assertEquals("This account does not exist", lastToast(host));
        host.act("input_passport=bob", "user_login");
        assertEquals("Please enter a valid e-mail", lastToast(host));
        assertEquals(2, SdkLoginTest.demoLog().size()); // ann's registration and logout only
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCodeAndLogsIn() throws Exception {
        Host host = annRegistered().act("test_login", "loginmain_userlogin", "forget_pwd");
        // The recovery screen is prefilled with the saved address.
        assertEquals("ann@mail.example", text(host, "passport"));
        host.act("lksea_getvaild");
        assertEquals("The verification code has been sent to your e-mail", lastToast(host));
        // The code typed in is the one mailed to that address, so the reset goes through and logs
        // the account in.
        host.act("input_code=" + host.server.mailTo("ann@mail.example"), "found_pwd_next",
                "input_password=newpass77", "reset_confirm");
        List<String> log = SdkLoginTest.demoLog();
        assertEquals(ANN, log.get(log.size() - 1));
        // The reset password replaces the stored one.
        assertEquals("newpass77", DBUtil.getInstance(host.top()).queryByPassport("ann@mail.example").getPassword());
    }

    @Test
    public void passwordRecoveryRefusesBadInputAndWrongCodes() throws Exception {
        Host host = annRegistered().act("test_login", "loginmain_userlogin", "forget_pwd", "passport=bob@mail", "lksea_getvaild");
        assertEquals("Please enter a valid e-mail", lastToast(host));
        host.act("passport=bob@mail.example", "lksea_getvaild");
        assertEquals("用户不存在,请先注册", lastToast(host));
        host.act("passport=ann@mail.example", "input_code=12", "found_pwd_next");
        // "12" has two digits, so it fails the six-digit check.
        assertEquals("The verification code is six digits", lastToast(host));
        host.act("input_code=000000", "found_pwd_next");
        // A well-formed code for an account with no code sent is refused, and the screen stays on
        // the code step instead of moving on to the reset.
        assertEquals("No verification code was sent to this account", lastToast(host));
        assertNotNull(host.find("found_pwd_next"));
        assertNull(host.find("reset_confirm"));
    }
}
