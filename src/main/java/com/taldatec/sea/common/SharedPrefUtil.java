/*
 * Every getter and setter opens the same private preferences file through the application context,
 * and writes go through apply.
 */
package com.taldatec.sea.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in one preferences file.
 */
public class SharedPrefUtil {
	private static final String NAME = "lksea";

	private static SharedPreferences prefs(Context context) {
		// Uses the application context, so any Context passed in reaches the same file.
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// apply writes to disk in the background, but a read right after it in the same process
		// already sees the new value.
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}
}
