package com.taltevel.helper.utils;

import android.util.Log;

/**
 * The plugin's log, under the tag TALTEVEL unless another is given.
 */
public class Logger {
	private static final String TAG = "TALTEVEL";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
