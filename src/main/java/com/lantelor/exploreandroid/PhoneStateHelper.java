package com.lantelor.exploreandroid;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Signal readings for the Unity scripts, each as a level from 0 (none) to 4 (full); -1 when the
 * service has no reading.
 */
public class PhoneStateHelper {
	private static final int LEVELS = 5;

	public static int ObtainWifiStrength(Activity currentActivity)
	{
		WifiManager wifiManager = (WifiManager) currentActivity.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.getConnectionInfo() == null)
		{
			return -1;
		}
		return WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), LEVELS);
	}

	public static int ObtainGsmSignalStrength(Activity currentActivity)
	{
		// TelephonyManager.getSignalStrength exists from API 28
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
		{
			return -1;
		}
		SignalStrength signalStrength = ((TelephonyManager) currentActivity
				.getSystemService(Context.TELEPHONY_SERVICE)).getSignalStrength();
		if (signalStrength == null)
		{
			return -1;
		}
		return signalStrength.getLevel();
	}
}
