/*
 * Wraps the Facebook SDK behind one shared instance that owns a single CallbackManager. Login and
 * share register their callbacks on that manager, and the host activity must pass its activity
 * results to onActivityResult so the manager can route the results of Facebook's screens to them.
 * The manager is made by init or lazily on first need, and onResume and onPause report app
 * activation to Facebook's event logger.
 */
package com.lk.facebook.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.lk.facebook.listener.FBShareListener;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's use of the Facebook SDK: login, sharing, app activation events, and the activity
 * results that Facebook's screens give back.
 */
public class FBClient {
	/**
	 * One instance per process, so every login and share shares the same callback manager.
	 */
	private static final FBClient INSTANCE = new FBClient();
	private CallbackManager mCallbackManager;

	public static FBClient getInstance() {
		return INSTANCE;
	}

	/**
	 * The SDK is initialized only once, but each call makes a new callback manager; callbacks
	 * registered on the old one no longer get results forwarded by onActivityResult.
	 */
	public void init(Activity activity) {
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
		}
		mCallbackManager = CallbackManager.Factory.create();
	}

	/**
	 * Creates the manager on first use, so login and share work even when init was never called.
	 */
	private CallbackManager callbackManager(Activity activity) {
		if (mCallbackManager == null) {
			init(activity);
		}
		return mCallbackManager;
	}

	/** Opens Facebook's login for the public profile; the outcome comes to the callback. */
	public void login(Activity activity, FacebookCallback<LoginResult> callback) {
		// The callback is registered on every call, before the login screen opens, so the result
		// forwarded through onActivityResult reaches it.
		LoginManager.getInstance().registerCallback(callbackManager(activity), callback);
		LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
	}

	/**
	 * Shares a link with Facebook's share dialog, as the JSON gives it: linkUrl, and shareContent
	 * as the quote.
	 */
	public void share(Activity activity, String json, final FBShareListener listener) {
		ShareLinkContent content;
		try {
			// optString gives an empty string for a missing key, so only malformed JSON reaches
			// the catch, which fails the share without showing the dialog.
			JSONObject share = new JSONObject(json);
			content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(share.optString("linkUrl")))
					.setQuote(share.optString("shareContent"))
					.build();
		} catch (JSONException e) {
			listener.onShareFailed();
			return;
		}
		ShareDialog dialog = new ShareDialog(activity);
		dialog.registerCallback(callbackManager(activity), new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				listener.onShareSuccess();
			}

			@Override
			public void onCancel() {
				// A cancelled share is reported the same way as an error.
				listener.onShareFailed();
			}

			@Override
			public void onError(FacebookException error) {
				listener.onShareFailed();
			}
		});
		dialog.show(content);
	}

	/** Logs the Facebook user out. */
	public void release() {
		LoginManager.getInstance().logOut();
	}

	public void onResume(Activity activity) {
		AppEventsLogger.activateApp(activity.getApplication());
	}

	public void onPause(Activity activity) {
		AppEventsLogger.deactivateApp(activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive before any manager exists are dropped.
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
