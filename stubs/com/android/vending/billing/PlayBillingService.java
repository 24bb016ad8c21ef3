// Stand-in for Google Play's in-app billing service (a billing host, not rebuilt). Its purchase
// screen is another app's screen: the host shows it and ends it with the answer this service put
// in it. As it ships the service answers unpaid (the payment is declined, response 6); only a
// test's own call to setPaid(true) makes it sell: an order is sold when its buy intent is given,
// and kept until consumed, even when its answer never reaches the app; an item owned and not
// consumed is not sold again (response 7, no buy intent).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingService extends IInAppBillingService.Stub {
    /** The intent that binds this service. */
    public static final Intent BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    private final Context context;
    private final Map<String, String> owned = new HashMap<String, String>();
    private boolean paid;
    private int orders;

    public PlayBillingService(Context context) {
        this.context = context;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (owned.containsValue(sku)) {
            answer.putInt("RESPONSE_CODE", 7);
            return answer;
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("RESPONSE_CODE", paid ? 0 : 6);
        if (paid) {
            String token = UUID.randomUUID().toString();
            owned.put(token, sku);
            try {
                screen.putExtra("INAPP_PURCHASE_DATA", new JSONObject()
                        .put("orderId", "GPA.3300-" + (++orders))
                        .put("packageName", packageName)
                        .put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("developerPayload", developerPayload)
                        .put("purchaseToken", token).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, orders, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }
}
