/*
 * Tests JPushApi's scheduling of local notifications and the log lines MyReceiver writes for each
 * push broadcast. setUp resets JPushApi's static init flag, starts ExploreActivity and keeps the
 * notification manager's shadow, whose size is the number of notifications currently shown. Time
 * moves only through wait, which advances the main looper's clock, so the delay given in seconds
 * decides when a notification appears. receive sends one broadcast limited to the app's package,
 * idles the looper and returns just that broadcast's "JPush" lines, which is why the assertions
 * index into the list.
 */
package com.lantelor.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lantelor.exploreandroid.ExploreActivity;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JPushTest {
    /**
     * The application context, shared by setUp, receive and the tests.
     */
    private Context context;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // a new process: JPushApi's static flag outlives the test, Robolectric's app does not
        ReflectionHelpers.setStaticField(JPushApi.class, "m_isInit", false);
        Robolectric.buildActivity(ExploreActivity.class).setup();
        context = RuntimeEnvironment.getApplication();
        // Taken after the activity is set up, so the shadow belongs to the same application the
        // code under test posts to.
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Advancing the main looper's clock runs everything due within the window; for example
     * wait(30) and then wait(31) together cross a 60-second delay.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void localNotificationShowsAfterItsDelayAndIsCleared() {
        JPushApi.AddLocalNotification(7, "Energy full", "Come back and play", 60);
        wait(30);
        // At 30 of the 60 seconds nothing is shown; after 61 seconds the notification appears
        // under the id it was scheduled with, 7.
        assertEquals(0, notifications.size());
        wait(31);
        Notification shown = notifications.getNotification(7);
        assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", shown.extras.getString(Notification.EXTRA_TEXT));

        // Clearing by the same id removes the notification that is already shown.
        JPushApi.ClearLocalNotification(7);
        assertEquals(0, notifications.size());
    }

    @Test
    public void aClearedLocalNotificationDoesNotShow() {
        JPushApi.AddLocalNotification(8, "Chest ready", "Open it", 60);
        // Clearing before the delay runs out also cancels the pending notification, so none
        // appears even after 120 seconds.
        JPushApi.ClearLocalNotification(8);
        wait(120);
        assertEquals(0, notifications.size());
    }

    @Test
    public void theLatestNotificationNumberSetBeforeInitIsIgnored() {
        // A limit of 1 set before Init has no effect: both notifications later show and the size
        // is 2.
        JPushApi.SetLatestNotificationNumber(1);
        JPushApi.Init();
        JPushApi.AddLocalNotification(1, "Event 1", "", 1);
        JPushApi.AddLocalNotification(2, "Event 2", "", 1);
        wait(2);
        assertEquals(2, notifications.size());
    }

    @Test
    public void initAndAShownNotificationReachTheReceiver() {
        // The log is cleared so that only lines written after Init are searched.
        ShadowLog.clear();
        JPushApi.Init();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> log = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) log.add(item.msg);
        // Init leads to a registration broadcast whose id is the one JPushInterface reports for
        // this context.
        assertTrue(log.contains("[MyReceiver] 接收Registration Id : " + JPushInterface.getRegistrationID(context)));

        JPushApi.AddLocalNotification(9, "Harvest", "Crops are ready", 5);
        wait(6);
        // The newest "JPush" line is the receiver's notification-received line, carrying the id 9
        // the notification was scheduled with.
        assertEquals("[MyReceiver] 接收到推送下来的通知的ID: 9", ShadowLog.getLogsForTag("JPush").get(ShadowLog.getLogsForTag("JPush").size() - 1).msg);
    }

    private List<String> receive(Intent intent) {
        ShadowLog.clear();
        // Category and package are both set to the app's package name, so the broadcast reaches
        // only receivers in this app that are registered for that category.
        context.sendBroadcast(intent.addCategory(context.getPackageName()).setPackage(context.getPackageName()));
        // Idling delivers the broadcast; without it the receiver would not have run and the
        // returned list would be empty.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) lines.add(item.msg);
        return lines;
    }

    @Test
    public void receiverLogsEachPushAction() {
        List<String> log = receive(new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.REGISTRATION_ID", "1a0018970a8"));
        assertEquals("[MyReceiver] 接收Registration Id : 1a0018970a8", log.get(1));

        log = receive(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "hello"));
        assertEquals("[MyReceiver] 接收到推送下来的自定义消息: hello", log.get(1));
        // A custom message also goes through processCustomMessage, which writes each extra as a
        // "\nkey:..., value:..." pair.
        assertEquals("[MyReceiver] processCustomMessage extras: \nkey:cn.jpush.android.MESSAGE, value:hello", log.get(2));

        log = receive(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.NOTIFICATION_ID", 42));
        assertEquals("[MyReceiver] onReceive - cn.jpush.android.intent.NOTIFICATION_RECEIVED, extras: \nkey:cn.jpush.android.NOTIFICATION_ID, value:42", log.get(0));
        assertEquals("[MyReceiver] 接收到推送下来的通知的ID: 42", log.get(2));

        assertEquals("[MyReceiver] 用户点击打开了通知",
                receive(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("x", 1)).get(1));
        log = receive(new Intent("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK").putExtra("cn.jpush.android.EXTRA", "rich"));
        // The plain string "rich" under the EXTRA key is not JSON, so the extras dump logs a parse
        // error first and the callback line moves to index 2.
        assertEquals("Get message extra JSON error!", log.get(0));
        assertEquals("[MyReceiver] 用户收到到RICH PUSH CALLBACK: rich", log.get(2));

        log = receive(new Intent("cn.jpush.android.intent.CONNECTION").putExtra("cn.jpush.android.CONNECTION_CHANGE", true));
        // A connection change logs the current registration id before the line with the new state.
        assertEquals("RigstrationID" + JPushInterface.getRegistrationID(context), log.get(1));
        assertEquals("[MyReceiver]cn.jpush.android.intent.CONNECTION connected state change to true", log.get(2));

        ShadowLog.clear();
        // Calling onReceive directly skips broadcast matching, so an action with no branch of its
        // own reaches the unhandled-intent line.
        new MyReceiver().onReceive(context, new Intent("cn.jpush.android.intent.UNREGISTRATION").putExtra("x", 1));
        assertEquals("[MyReceiver] Unhandled intent - cn.jpush.android.intent.UNREGISTRATION", ShadowLog.getLogsForTag("JPush").get(1).msg);
    }

    @Test
    public void receiverPrintsExtraJsonAndNotesAMissingExtra() {
        List<String> log = receive(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"level\":\"12\"}"));
        // A JSON extra is expanded into "[key - value]" pairs instead of being printed raw.
        assertEquals("[MyReceiver] onReceive - cn.jpush.android.intent.NOTIFICATION_OPENED, extras: "
                + "\nkey:cn.jpush.android.EXTRA, value: [level - 12]", log.get(0));

        log = receive(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", ""));
        // An empty extra logs the no-extra note first and leaves the extras part of the onReceive
        // line empty.
        assertEquals("This message has no Extra data", log.get(0));
        assertEquals("[MyReceiver] onReceive - cn.jpush.android.intent.NOTIFICATION_OPENED, extras: ", log.get(1));
    }
}
