/*
 * Tests SDK initialisation, guest login, login cancel, logout and quit through the demo's
 * MainActivity, driven by Host. demoLog, which the other test classes in this package also use,
 * collects the "LKSEA" lines written by the demo's listeners, which start with a common prefix.
 * Because those lines come in callback order, the tests count callbacks by index: a login followed
 * by a logout gives indexes 0 and 1.
 */
package com.taldatec.sea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {

    /** What the SDK demo's listeners logged. */
    static List<String> demoLog() {
        // Lines under the same tag that lack the prefix are the SDK's own output and are skipped.
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LKSEA")) {
            if (item.msg.startsWith("接收到")) lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void initReadsTheScreenConfigAndKeyAndCreatesTheFloatingBar() throws Exception {
        Host host = new Host(MainActivity.class);
        // Creating Host starts MainActivity, whose init ends with exactly one toast.
        assertEquals("[init finish]", host.toasts.toString());
        assertTrue(AppConfig.screenWidth > 0 && AppConfig.screenHeight > 0);
        assertTrue(AppConfig.getConfig().isShowFloat() && AppConfig.getConfig().isGuest());
        // The game id and base address come from the SDK's configuration as read during init.
        assertEquals("201", AppEnviroment.getInstance().getGameId());
        assertEquals("http://api.example", AppEnviroment.BASE_URL);
        // Init builds the floating bar and the Google sign-in client before any login.
        assertNotNull(LKPlatForm.newLKFloatingBar);
        assertNotNull(LKPlatForm.mGoogleSignInClient);
    }

    @Test(expected = IllegalArgumentException.class)
    public void initRefusesAnEmptyGameId() throws Exception {
        // An empty game id makes LKInit throw IllegalArgumentException.
        LKPlatForm.LKInit(new Host(MainActivity.class).top(), "", null);
    }

    @Test
    public void guestRegistersOnFirstEntryAndLogsInOnReturnWithAndWithoutTheTip() throws Exception {
        Host host = new Host(MainActivity.class).act("test_login", "loginmain_tourist_enter");
        assertTrue(host.top() instanceof MainActivity);
        String guest = demoLog().get(0);
        // A first-time guest is registered and logged in as "guest" followed by eight digits.
        assertTrue(guest, guest.matches("接收到登录成功回调。账号：guest\\d{8}"));
        assertTrue(AppConfig.getInstance().isLogin());
        assertTrue(host.find("float_logo").isShown());

        host.act("test_logout", "test_login", "loginmain_tourist_enter");
        // A returning guest is shown a tip screen before being logged in.
        assertNotNull(host.find("tourist_continue"));
        host.act("tourist_no_tip", "tourist_continue");
        // Index 2 because index 1 is the logout line; the same guest account comes back.
        assertEquals(guest, demoLog().get(2));

        host.act("test_logout", "test_login", "loginmain_tourist_enter");
        // After tourist_no_tip the tip is skipped and the login happens at once, giving the same
        // account at index 4.
        assertEquals(guest, demoLog().get(4));
        // a returning guest's session is logged in, so the floating bar and customer service work
        assertTrue(AppConfig.getInstance().isLogin());
        assertTrue(host.find("float_logo").isShown());
        host.act("float_logo", "float_service");
        assertEquals("LKQuestionReportActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void cancelEndsTheLoginAndFiveLogoTapsShowTheVersion() throws Exception {
        Host host = new Host(MainActivity.class).act("test_login");
        for (int i = 0; i < 5; i++) host.act("loginmain_logo");
        // The fifth logo tap shows the SDK version as a toast.
        assertEquals("v1.1.0.8", host.toasts.get(host.toasts.size() - 1));

        host.act("loginmain_exit");
        assertTrue(host.top() instanceof MainActivity);
        // Leaving the login screen gives only the cancel callback, with no success or failure
        // line.
        assertEquals("[接收到登录取消的回调]", demoLog().toString());
    }

    @Test
    public void logoutEndsTheSessionAndQuitCallsBack() throws Exception {
        Host host = new Host(MainActivity.class).act("test_login", "loginmain_tourist_enter", "test_logout");
        // Index 0 is the guest login and index 1 is the logout callback.
        assertEquals("接收到的登出回调", demoLog().get(1));
        assertEquals("Logged out", host.toasts.get(host.toasts.size() - 1));
        assertFalse(AppConfig.getInstance().isLogin());
        // Logging out clears the login flag and removes the floating bar.
        assertNull(host.find("float_logo"));

        final boolean[] quit = new boolean[1];
        // The flag is set by hand so that LKQuit's effect on it can be seen.
        AppConfig.getInstance().setLogin(true);
        LKPlatForm.LKQuit(host.top(), new LKListener.LKQuitListener() {
            public void onQuit() {
                quit[0] = true;
            }

            public void onCancel() {
            }
        });
        // LKQuit calls onQuit before returning and clears the login flag.
        assertTrue(quit[0]);
        assertFalse(AppConfig.getInstance().isLogin());
    }
}
