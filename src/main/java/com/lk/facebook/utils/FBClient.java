package com.lk.facebook.utils;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * The SDK's use of the Facebook SDK: login, app activation events, and the activity results
 * that Facebook's screens give back.
 */
public class FBClient {
	private static final FBClient INSTANCE = new FBClient();
	private CallbackManager mCallbackManager;

	public static FBClient getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity) {
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
		}
		mCallbackManager = CallbackManager.Factory.create();
	}

	/** Opens Facebook's login for the public profile; the outcome comes to the callback. */
	public void login(Activity activity, FacebookCallback<LoginResult> callback) {
		if (mCallbackManager == null) {
			init(activity);
		}
		LoginManager.getInstance().registerCallback(mCallbackManager, callback);
		LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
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
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
