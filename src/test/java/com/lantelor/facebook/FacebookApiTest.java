/*
 * One test checks that both FacebookApi and FacebookAppEvent pass plain events and purchases on to
 * the Facebook SDK's event logger. ExploreActivity is started before any event is logged. Debug
 * mode together with the APP_EVENTS logging behaviour makes the SDK write each logged event to the
 * "FacebookSDK.AppEvents" tag, and the test reads those lines back in call order.
 */
package com.lantelor.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.lantelor.exploreandroid.ExploreActivity;
import com.lantelor.got.chs.FacebookAppEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookApiTest {

    @Test
    public void unityEventsAndPurchasesReachTheFacebookLoggerThroughBothClasses() {
        Robolectric.buildActivity(ExploreActivity.class).setup();
        FacebookSdk.setIsDebugEnabled(true);
        // Without debug mode and this behaviour the SDK writes no event lines, and the list read
        // below would be empty.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        new FacebookApi().LogEvent("level_up");
        new FacebookApi().LogPurchaseEvent(1.99f, "USD");
        new FacebookAppEvent().LogEvent("tutorial_done");
        new FacebookAppEvent().LogPurchaseEvent(4.99f, "EUR");

        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FacebookSDK.AppEvents");
        // Four calls give exactly four lines, one per call in order, so indexes 0 to 3 match the
        // four calls above.
        assertEquals(4, events.size());
        assertTrue(events.get(0).msg.contains("\"_eventName\":\"level_up\""));
        // A purchase is logged as the standard purchase event: the amount becomes the value to sum
        // and the currency becomes an event parameter.
        assertTrue(events.get(1).msg.contains("\"_eventName\":\"fb_mobile_purchase\""));
        assertTrue(events.get(1).msg.contains("\"_valueToSum\":1.99"));
        assertTrue(events.get(1).msg.contains("\"fb_currency\":\"USD\""));
        assertTrue(events.get(2).msg.contains("\"_eventName\":\"tutorial_done\""));
        assertTrue(events.get(3).msg.contains("\"fb_currency\":\"EUR\""));
    }
}
