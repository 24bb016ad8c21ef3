/*
 * Tests the SDK's Facebook and Google logins, binding an e-mail to a guest in the user center,
 * customer service questions and the floating bar. Every test drives the demo through Host.
 * lastDemoLog reads the newest listener line and logged looks for one exact "LKSEA" line.
 * Third-party logins leave the app for the provider's activity, visible through host.outside(),
 * and are answered with "cancel" or with a "signin:provider:id" step.
 */
package com.taldatec.sea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.facebook.AccessToken;
import com.taldatec.sea.account.view.impl.LKQuestionReportActivity;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;
import com.taldatec.sea.usercenter.view.impl.LKUserCenterActivity;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkCenterTest {

    private static String lastToast(Host host) {
        return host.toasts.get(host.toasts.size() - 1);
    }

    /**
     * Throws when the demo log is empty, so it is only called after a callback.
     */
    private static String lastDemoLog() {
        List<String> log = SdkLoginTest.demoLog();
        return log.get(log.size() - 1);
    }

    /**
     * Needs an exact match of the whole message, not just a prefix.
     */
    private static boolean logged(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LKSEA")) {
            if (item.msg.equals(line)) return true;
        }
        return false;
    }

    @Test
    public void facebookLoginEndsWithTheFacebookIdAndACancelFailsIt() throws Exception {
        Host host = new Host(MainActivity.class).act("test_login", "loginmain_fb");
        assertEquals("com.facebook.FacebookActivity", host.outside().getComponent().getClassName());
        host.act("cancel");
        // Cancelling the provider screen reports a login failure to the demo's listener.
        assertEquals("接收到登录失败的回调：Login failed", lastDemoLog());

        host.act("test_login", "signin:facebook:10001", "loginmain_fb");
        // The Facebook id 10001 becomes the passport "fb_10001", and the raw id is kept as
        // thirdUid.
        assertTrue(logged("passport:fb_10001,thirdUid=10001"));
        assertEquals("接收到登录成功回调。账号：fb_10001", lastDemoLog());
        // the account is kept as the last logged in: customer service knows it
        host.act("float_logo", "float_service", "lksea_service_question_et=Where is my horse", "lksea_service_submit", "tab_mine");
        // The question asked while logged in through Facebook appears under the player's own
        // questions.
        assertTrue(host.screen().contains("lksdk_player_ask: Where is my horse\n"));
        host.act("service_close", "test_logout");
        // Logging out also clears the Facebook access token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void googleLoginAsksForAccountsThenEndsWithTheGoogleIdAndACancelFailsIt() throws Exception {
        Host host = new Host(MainActivity.class).act("test_login", "loginmain_google");
        // 0 is PERMISSION_GRANTED: Google login asks for GET_ACCOUNTS before opening the sign-in
        // screen.
        assertEquals(0, host.top().checkSelfPermission("android.permission.GET_ACCOUNTS"));
        assertTrue(host.outside().getComponent().getClassName().endsWith("SignInHubActivity"));
        host.act("cancel");
        assertEquals("接收到登录失败的回调：Login failed", lastDemoLog());

        host.act("test_login", "loginmain_google", "signin:google:1170");
        // Google ids get the "gg_" prefix, for example 1170 becomes "gg_1170".
        assertTrue(logged("passport:gg_1170,thirdUid=1170"));
        assertEquals("接收到登录成功回调。账号：gg_1170", lastDemoLog());
    }

    @Test
    public void guestBindsAnEmailInTheUserCenterAndIsThenThatAccount() throws Exception {
        final List<String> switched = new ArrayList<String>();
        Host host = new Host(MainActivity.class).act("test_login", "loginmain_tourist_enter", "float_logo", "float_usercenter");
        // The switch listener is set before binding, so it sees the account change the bind
        // causes.
        LKPlatForm.setSwitchAccountListener(new LKListener.LKSwitchListener() {
            public void onSwitchAccountSuccess(String account, String token) {
                switched.add(account);
            }

            public void onSwitchAccountFailed(String msg) {
            }
        });
        assertTrue(host.top() instanceof LKUserCenterActivity);
        // Before binding, the user center shows the guest account, "guest" followed by eight
        // digits.
        assertTrue(host.screen().matches("(?s)usercenter_account: guest\\d{8}\n.*"));
        host.act("input_passport=amy@mail.example", "lksea_getvaild", "input_password=secret99",
                "input_code=mail:amy@mail.example", "bind_confirm");
        // Binding switches the session to the e-mail account and calls the switch listener once
        // with the address.
        assertEquals("[amy@mail.example]", switched.toString());
        assertEquals("E-mail bound; you are logged in with it", lastToast(host));
        // After a successful bind the bind screen closes.
        assertNull(host.find("bind_confirm"));

        host.act("usercenter_close", "test_logout", "test_login", "loginmain_userlogin", "user_login");
        // The bound address then logs in through the e-mail login, prefilled as the saved account.
        assertEquals("接收到登录成功回调。账号：amy@mail.example", lastDemoLog());
    }

    @Test
    public void bindingRefusesATakenEmailAndAWrongCode() throws Exception {
        Host host = new Host(MainActivity.class).act("test_login", "loginmain_userlogin", "user_regist",
                "input_passport=ann@mail.example", "input_password=secret99", "regist_confirm", "test_logout",
                "test_login", "loginmain_tourist_enter", "test_usercenter", "input_passport=ann@mail.example", "lksea_getvaild");
        // An address that is already registered is refused as soon as a code is requested for it.
        assertEquals("This account is already registered", lastToast(host));

        host.act("usercenter_close", "test_usercenter", "input_passport=amy@mail.example", "lksea_getvaild");
        // Yields a six-digit code that cannot match the mailed one: if the mailed code starts with
        // 1, "222222" differs in its first digit, otherwise "111111" does.
        String wrong = host.server.mailTo("amy@mail.example").startsWith("1") ? "222222" : "111111";
        host.act("input_password=secret99", "input_code=" + wrong, "bind_confirm");
        assertEquals("验证码不正确", lastToast(host));
        // A wrong code keeps the bind screen open.
        assertNotNull(host.find("bind_confirm"));
    }

    @Test
    public void customerServiceKeepsEachQuestionAndListsThemAsMine() throws Exception {
        Host host = new Host(MainActivity.class).act("test_login", "loginmain_tourist_enter", "float_logo", "float_service", "tab_mine");
        assertTrue(host.top() instanceof LKQuestionReportActivity);
        // With no questions asked yet, the mine tab shows its tip.
        assertNotNull(host.find("question_tip"));

        // A question of only spaces is refused, so the text is trimmed before the emptiness check.
        host.act("tab_question", "lksea_service_question_et=   ", "lksea_service_submit");
        assertEquals("Please describe your problem", lastToast(host));
        host.act("lksea_service_question_et=Cannot find my sword", "lksea_service_submit",
                "lksea_service_question_et=Lost gold", "lksea_service_submit");
        assertEquals("Your question has been sent", lastToast(host));
        host.act("tab_mine");
        String screen = host.screen();
        assertTrue(screen, screen.contains("lksdk_player_ask: Cannot find my sword\n"));
        assertTrue(screen, screen.contains("lksdk_player_ask: Lost gold\n"));
        // Both questions are listed under mine, along with the reply line the list shows.
        assertTrue(screen, screen.contains("lksdk_client_answer: Your question has been received"));
    }

    @Test
    public void floatingBarShowsWhileTheGameIsInFrontAndOpensItsMenu() throws Exception {
        Host host = new Host(MainActivity.class);
        // No floating bar exists before login.
        assertNull(host.find("float_logo"));
        host.act("test_login", "loginmain_tourist_enter");
        Activity game = host.top();
        View bar = host.find("float_logo");
        assertNotNull(bar);
        host.act("float_logo");
        assertNotNull(host.find("float_usercenter"));
        assertNotNull(host.find("float_service"));
        host.act("float_usercenter");
        assertTrue(host.top() instanceof LKUserCenterActivity);
        // The bar is hidden while the user center is in front and shown again once it closes, with
        // its menu collapsed.
        assertFalse(bar.isShown());
        host.act("usercenter_close");
        assertTrue(bar.isShown());
        assertNull(host.find("float_usercenter"));

        LKPlatForm.onDestroy();
        // onDestroy removes the bar's view from the game activity it was attached to.
        assertNull(game.findViewById(R.id.float_logo));
    }
}
