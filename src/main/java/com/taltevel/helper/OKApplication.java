package com.taltevel.helper;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * Application base of a game that uses the channel plugin: the Facebook SDK is ready before any
 * activity logs an event.
 */
public class OKApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		FacebookSdk.sdkInitialize(getApplicationContext());
	}
}
