package com.taldatec.sea.common;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

	/**
	 * A stable id of this device: its ANDROID_ID, or else an id made once and kept in the SDK's
	 * settings.
	 */
	public static String id(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		id = SharedPrefUtil.getString(context, "deviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			SharedPrefUtil.putString(context, "deviceId", id);
		}
		return id;
	}
}
