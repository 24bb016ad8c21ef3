package com.lantelor.jpush;

import android.util.Log;

/**
 * Log output of the push glue, written only in debug builds.
 */
public class Logger {
	private static final boolean LOG_ENABLED = com.lantelor.got.eng.BuildConfig.DEBUG;

	public static void d(String tag, String msg) {
		if (LOG_ENABLED) Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (LOG_ENABLED) Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (LOG_ENABLED) Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (LOG_ENABLED) Log.e(tag, msg);
	}
}
