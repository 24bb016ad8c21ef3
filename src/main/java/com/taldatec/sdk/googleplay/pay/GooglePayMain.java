package com.taldatec.sdk.googleplay.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

/**
 * Google Play in-app purchases through Play's billing service (API version 3): the purchase is
 * asked for with the buyer's game data as its payload, Play's purchase screen answers in the
 * activity result, and a bought item is consumed so that it can be bought again.
 */
public class GooglePayMain {
	private static final String TAG = "GooglePayMain";
	private static final int API_VERSION = 3;
	/** The request code of Play's purchase screen. */
	private static final int RC_REQUEST = 10001;
	/** Billing response codes: paid, service unavailable, error. */
	private static final int RESULT_OK = 0;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ERROR = 6;
	private static final GooglePayMain INSTANCE = new GooglePayMain();

	private IInAppBillingService mService;
	private ServiceConnection mConnection;
	private Activity mActivity;
	private LKPayListener mListener;

	public static GooglePayMain getInstance() {
		return INSTANCE;
	}

	/** Binds to Play's billing service once; purchases are made from this activity. */
	public void initGooglePlay(Activity activity) {
		mActivity = activity;
		if (mConnection != null) {
			return;
		}
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				Log.i(TAG, "billing service connected");
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		if (!activity.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
			Log.e(TAG, "Google Play billing is not available");
		}
	}

	/**
	 * Buys the product; the outcome comes to the listener once Play's purchase screen answers in
	 * onActivityResult.
	 */
	public void pay(String productId, String channelUserId, String serverId, String gameId, String roleId,
			String productName, String amount, String attach, String productDesc, LKPayListener listener) {
		Log.i(TAG, "pay " + productId + " (" + productName + ", " + productDesc + ") for " + channelUserId);
		try {
			String packageName = mActivity.getPackageName();
			if (mService == null || mService.isBillingSupported(API_VERSION, packageName, "inapp") != RESULT_OK) {
				listener.onFailed(BILLING_UNAVAILABLE);
				return;
			}
			String payload = new JSONObject().put("channelUserId", channelUserId).put("serverId", serverId)
					.put("gameId", gameId).put("roleId", roleId).put("amount", amount).put("attach", attach).toString();
			Bundle buy = mService.getBuyIntent(API_VERSION, packageName, productId, "inapp", payload);
			int code = buy.getInt("RESPONSE_CODE");
			if (code != RESULT_OK) {
				listener.onFailed(code);
				return;
			}
			mListener = listener;
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			mActivity.startIntentSenderForResult(buyIntent.getIntentSender(), RC_REQUEST, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			Log.e(TAG, "pay failed: " + e);
			listener.onFailed(ERROR);
		}
	}

	/** Takes the answer of Play's purchase screen; a paid item is consumed, then reported. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LKPayListener listener = mListener;
		if (requestCode != RC_REQUEST || listener == null) {
			return;
		}
		mListener = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel("purchase cancelled");
			return;
		}
		int code = data == null ? ERROR : data.getIntExtra("RESPONSE_CODE", ERROR);
		try {
			if (code == RESULT_OK) {
				JSONObject purchase = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
				code = mService.consumePurchase(API_VERSION, mActivity.getPackageName(), purchase.getString("purchaseToken"));
				if (code == RESULT_OK) {
					listener.onSuccess(purchase.getString("orderId"));
					return;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "purchase not read: " + e);
			code = ERROR;
		}
		listener.onFailed(code);
	}

	public void dispose(Activity activity) {
		if (mConnection != null) {
			activity.getApplicationContext().unbindService(mConnection);
			mConnection = null;
			mService = null;
		}
	}
}
