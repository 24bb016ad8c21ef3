/*
 * Drives the demo app under Robolectric through Host and checks what reaches the app's listeners.
 * Each test starts MainActivity, or Unity's ExploreActivity, then clicks views and plays the
 * user's part in other apps' screens. It reads the outcome from Robolectric's captured log lines,
 * the static User and GameInfo fields, Host's toasts and the intent Host holds for the screen the
 * app waits on. loggedIn gives a Host already past tourist login, which the pay and logout tests
 * start from.
 */
package com.taltevel.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.NativeProtocol;
import com.lantelor.exploreandroid.ExploreActivity;
import com.taldatec.sea.account.db.GameInfo;
import com.taldatec.sea.usercenter.view.impl.LKUserCenterActivity;
import com.taltevel.helper.BrowserActivity;
import com.taltevel.helper.FBInviteListener;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PlayMainActivity;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.utils.User;

import host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    @Before
    public void logFacebookEvents() {
        // Debug mode plus the APP_EVENTS behaviour make the Facebook SDK log each created app
        // event under FacebookSDK.AppEvents; without them facebookEvents returns an empty string.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    /** The lines of a log tag that start with what the pattern matches. */
    private static List<String> log(String tag, String start) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // lookingAt anchors the pattern at the message's start but not its end, and DOTALL
            // lets "." cross newlines, so a regex such as "pay (success|failed): " picks whole
            // multi-line messages in the order they were logged.
            if (Pattern.compile(start, Pattern.DOTALL).matcher(item.msg).lookingAt()) lines.add(item.msg);
        }
        return lines;
    }

    private static List<String> demo(String prefix) {
        // The listener callbacks the tests check, such as onInit, onPay and onLogoutSuccess, are
        // logged under LK_Platform.
        return log("LK_Platform", prefix);
    }

    /** The names of the Facebook app events logged so far. */
    private static String facebookEvents() {
        StringBuilder events = new StringBuilder();
        for (String event : log("FacebookSDK.AppEvents", "Created app event")) {
            // Each message shrinks to its event name plus a space, so a message holding
            // "_eventName":"fb_pay_fail" adds "fb_pay_fail ", giving the space-separated sequence
            // the pay test compares.
            events.append(event.replaceAll(".*\"_eventName\":\"([^\"]*)\".*", "$1 "));
        }
        return events.toString();
    }

    /** The parameters of the Facebook web dialog that the app opened. */
    private static Bundle dialogParams(Host host) {
        // The "params" bundle of the intent's method arguments holds the dialog's fields, such as
        // link, quote and to.
        return NativeProtocol.getMethodArgumentsFromIntent(host.outside()).getBundle("params");
    }

    private static Host loggedIn() throws Exception {
        // Host.act finds each step's view by id name, text or tag and settles after each click.
        return new Host(MainActivity.class).act("button1", "loginmain_tourist_enter");
    }

    @Test
    public void initCallsBackOnceWithTheManifestsGameId() throws Exception {
        // Constructing the Host runs MainActivity's lifecycle and settles, so the init callback is
        // already logged and must appear exactly once.
        new Host(MainActivity.class);
        assertEquals("[onInitSuccess: InitInfo [isUpdate=false, isForceUpdate=false]]", demo("onInit").toString());
        assertEquals("210", User.gameId);
    }

    @Test
    public void loginGivesTheSignedInUser() throws Exception {
        loggedIn();
        assertTrue(User.channelUserId.matches("guest\\d{8}"));
        // The token differs from run to run, so everything after "token=" is cut before comparing.
        assertEquals("[login success: AuthInfo [channelUserId=" + User.channelUserId + ", token=",
                log("TALTEVEL", "login success: ").toString().replaceAll("token=.*", "token="));
        assertTrue(facebookEvents().contains("fb_login_success"));
    }

    @Test
    public void payByGoogleAsShippedReportsRoleAndEndsUnpaid() throws Exception {
        Host host = loggedIn().act("button3");
        assertEquals("11111/123123122", User.serverId + "/" + User.roleId);
        assertEquals("210/落花/123123122/大和服", GameInfo.gameId + "/" + GameInfo.gameRole + "/" + GameInfo.playerId + "/" + GameInfo.gameServer);
        // The app is now waiting on Google Play's purchase screen, held by Host as outside.
        assertEquals("com.android.vending.billing.PURCHASE", host.outside().getAction());
        host.act("pay");
        // The billing service was not set to paid, so confirming the purchase ends in code 6.
        assertEquals("[onPayFailed: code:6]", demo("onPay").toString());
        assertEquals("fb_login_success fb_mobile_complete_registration fb_mobile_level_achieved fb_mobile_add_to_cart fb_pay_fail ",
                facebookEvents());
    }

    @Test
    public void paidGooglePurchaseGivesThePayListenerItsOrderId() throws Exception {
        Host host = loggedIn();
        // Set before "pay" so the billing service answers with a completed purchase whose order id
        // is GPA.3300-1.
        host.billing.setPaid(true);
        host.act("button3", "pay");
        assertEquals("[onPaySuccess: PayInfo [amount=19.99, attach=customInfo, productId=com.lk.got.chs_6, productName=diamonds, orderId=GPA.3300-1, goodsNum=1200]]",
                demo("onPay").toString());
    }

    @Test
    public void payByMolOpensMolAndItsAnswerReachesThePayListener() throws Exception {
        // Cancelling the Google Play screen logs the first onPayCancel of the expected list.
        Host host = loggedIn().act("button3", "cancel");
        PayParams params = new PayParams("19.99", "customInfo", "diamonds", "com.lk.got.chs_6", "blue diamonds", "1200");
        // The same params are paid four times; each call opens PlayMainActivity, and settle lets
        // it come up before acting on it.
        ReflectionHelpers.callInstanceMethod(PlatformState.getInstance(), "payByMol", ReflectionHelpers.ClassParameter.from(PayParams.class, params));
        host.settle();
        assertTrue(host.top() instanceof PlayMainActivity);
        // The server is not yet set to paid, so MOL declines this first payment.
        host.act("mol_pay");
        host.server.setMolPaid(true);
        ReflectionHelpers.callInstanceMethod(PlatformState.getInstance(), "payByMol", ReflectionHelpers.ClassParameter.from(PayParams.class, params));
        host.settle();
        host.act("mol_pay");
        ReflectionHelpers.callInstanceMethod(PlatformState.getInstance(), "payByMol", ReflectionHelpers.ClassParameter.from(PayParams.class, params));
        host.settle();
        // The third round is cancelled in MOL, then button6 logs out, so the fourth, though the
        // server pays, fails with no such player.
        host.act("mol_cancel", "button6");
        // paid, but after logout the player is no one MOL holds an account for
        ReflectionHelpers.callInstanceMethod(PlatformState.getInstance(), "payByMol", ReflectionHelpers.ClassParameter.from(PayParams.class, params));
        host.settle();
        host.act("mol_pay");
        assertEquals("[onPayCancel:, onPayFailed: MOL declined the payment, onPaySuccess: PayInfo [amount=19.99, attach=customInfo, productId=com.lk.got.chs_6, "
                + "productName=diamonds, orderId=MOL1, goodsNum=1200], onPayCancel:, onPayFailed: no such player]", demo("onPay").toString());
    }

    @Test
    public void activityResultsReachTheirListeners() throws Exception {
        Host host = loggedIn().act("button3", "cancel");
        Activity demo = host.top();
        // Request code 101 is fed three result codes; by the asserted log, 11 is a cancelled
        // purchase, 1001 a success and 1002 a failure, and none adds a further onPay line.
        shadowOf(demo).callOnActivityResult(101, 11, null);
        shadowOf(demo).callOnActivityResult(101, 1001, new Intent());
        shadowOf(demo).callOnActivityResult(101, 1002, new Intent());
        assertEquals("[onPayCancel:]", demo("onPay").toString());
        assertEquals("[pay failed: purchase cancelled, pay success: null, pay failed: pay failed]",
                log("TALTEVEL", "pay (success|failed): ").toString());
    }

    @Test
    public void facebookShareReportsItsOutcome() throws Exception {
        Host host = new Host(MainActivity.class).act("button2");
        assertEquals("http://www.game.example/", dialogParams(host).getString("link"));
        assertEquals("xxxxxxxxxxxx", dialogParams(host).getString("quote"));
        // A post id ends the first share as a success; the second share is cancelled and fails.
        host.act("facebook:post_id=77", "button2", "cancel");
        assertEquals("[onShareSuccess..., onShareFailed...]", log("TALTEVEL", "onShare").toString());
    }

    @Test
    public void facebookInviteGoesToTheRecipientWhenGivenAndReportsTheInvited() throws Exception {
        Host host = new Host(MainActivity.class).act("button11");
        assertFalse(dialogParams(host).containsKey("to"));
        host.act("cancel");
        // Host appends every toast shown, so the last entry is the one from this cancel.
        assertEquals("邀请失败", host.toasts.get(host.toasts.size() - 1));

        final List<String> invited = new ArrayList<String>();
        PluginInterface.getInstance().TALTEVELFacebookAppInviteWithApplinkURL(host.top(), "t", "m", "1001", new FBInviteListener() {
            public void onInviteSuccess(List<String> list) {
                invited.addAll(list);
            }

            public void onInviteFailed() {
            }
        });
        // A direct plugin call bypasses act, so settle is needed before the dialog's intent can be
        // read.
        host.settle();
        assertEquals("1001", dialogParams(host).getString("to"));
        // The dialog's result lists the invited ids as to[0], to[1] and so on; here one id.
        host.act("facebook:request=42&to[0]=1001");
        assertEquals("[1001]", invited.toString());
    }

    @Test
    public void logoutUserCenterAndExit() throws Exception {
        Host host = loggedIn().act("button6");
        assertEquals("[onLogoutSuccess:]", demo("onLogoutSuccess").toString());
        assertNull(User.channelUserId);

        final boolean[] exited = new boolean[1];
        PluginInterface.getInstance().TALTEVELExit(host.top(), new Listener.ExitListener() {
            public void onExitSuccess() {
                exited[0] = true;
            }
        });
        // The exit callback has already run when TALTEVELExit returns, without settling.
        assertTrue(exited[0]);
        PluginInterface.getInstance().TALTEVELUserCenter(host.top(), "");
        host.settle();
        assertTrue(host.top() instanceof LKUserCenterActivity);
    }

    @Test
    public void webPageOpensInTheBrowserAndClearCacheEmptiesTheAppFolder() throws Exception {
        Host host = new Host(MainActivity.class).act("button9");
        assertTrue(host.top() instanceof BrowserActivity);
        ViewGroup content = host.top().findViewById(android.R.id.content);
        // The browser's WebView is the first child of the activity's content view.
        assertEquals("http://www.game.example/", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        // A relative path, resolved against the test's working directory, where Robolectric's app
        // data folder is expected to sit.
        File cache = new File("data/data/com.lantelor.got.eng/cache");
        try {
            assertTrue(cache.mkdirs() && new File(cache, "img.tmp").createNewFile());
            new Host(MainActivity.class).act("button10");
            // Clearing the cache must remove the whole app folder, not only the cache directory.
            assertFalse(new File("data/data/com.lantelor.got.eng").exists());
        } finally {
            // File.delete removes only empty directories, so cleanup deletes deepest first and
            // ignores what is already gone.
            new File(cache, "img.tmp").delete();
            cache.delete();
            new File("data/data/com.lantelor.got.eng").delete();
            new File("data/data").delete();
            new File("data").delete();
        }
    }

    @Test
    public void unityGameActivityGivesThePluginItsLifecycle() throws Exception {
        // Built directly with Robolectric rather than Host; the "on" prefix collects the plugin's
        // lifecycle lines in call order.
        Robolectric.buildActivity(ExploreActivity.class).setup().pause().stop().destroy();
        assertEquals("[onCreate com.lantelor.exploreandroid.ExploreActivity, onResume..., onPause..., onDestory...]",
                log("TALTEVEL", "on").toString());
    }
}
