/*
 * Tests the payment outcomes of the SDK test demo, driven through Host by the view names passed to
 * act. payLog keeps only the "onPay" lines the demo's pay listener writes under "LK_Platform", in
 * order, so each test compares the whole sequence of outcomes. host.outside() exposes the intent
 * sent outside the app, or null, and host.billing.setPaid decides whether the store answers a
 * purchase as paid.
 */
package com.taldatec.sdk.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkPaymentTest {

    /** What the SDK test demo's pay listener logged. */
    private static List<String> payLog() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LK_Platform")) {
            if (item.msg.startsWith("onPay")) lines.add(item.msg);
        }
        return lines;
    }

    private static Host loggedIn() throws Exception {
        // A tourist login comes first because a purchase before login fails, as the last test
        // shows.
        return new Host(MainActivity.class).act("loginButton", "loginmain_tourist_enter");
    }

    @Test
    public void buyOnTheStoreAsItShipsEndsUnpaid() throws Exception {
        Host host = loggedIn().act("buyButton");
        // Buying leaves the app through the Play billing purchase action.
        assertEquals("com.android.vending.billing.PURCHASE", host.outside().getAction());
        host.act("pay");
        // With the store not set to paid, paying reports onPayFailed.
        assertEquals("[onPayFailed]", payLog().toString());
    }

    @Test
    public void paidPurchaseIsConsumedAndReportsItsOrderId() throws Exception {
        Host host = loggedIn();
        host.billing.setPaid(true);
        host.act("buyButton", "pay", "buyButton", "pay");
        // Two paid purchases report order ids ending in -1 and -2, so the first was consumed and
        // the same item could be bought again.
        assertEquals("[onPaySuccess -> result=GPA.3300-1, onPaySuccess -> result=GPA.3300-2]", payLog().toString());
    }

    @Test
    public void paidPurchaseWhoseAnswerNeverReachedTheAppIsNotSoldAgain() throws Exception {
        Host host = loggedIn();
        host.billing.setPaid(true);
        host.act("buyButton", "cancel", "buyButton");
        // After a paid purchase whose answer was cancelled, the next buy sends nothing outside the
        // app instead of selling the item a second time.
        assertNull(host.outside());
        assertEquals("[onPayCancel, onPayFailed]", payLog().toString());
    }

    @Test
    public void cancelledPurchaseAndPurchaseBeforeLoginDoNotPay() throws Exception {
        Host host = new Host(MainActivity.class).act("buyButton");
        // Buying before login sends nothing outside the app.
        assertNull(host.outside());
        host.act("loginButton", "loginmain_tourist_enter", "buyButton", "cancel");
        // The failure from buying before login comes first, then the cancel of the purchase made
        // after login.
        assertEquals("[onPayFailed, onPayCancel]", payLog().toString());
    }
}
