package com.taldatec.sea.common;

import android.util.Log;

/**
 * The SDK's log, under the tag LKSEA.
 */
public class Logger {
	private static final String TAG = "LKSEA";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
