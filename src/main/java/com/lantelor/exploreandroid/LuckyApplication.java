/*
 * Application subclass that installs MultiDex while the base context is attached and, once
 * created, initialises the Yunva IM SDK with the app id read from the manifest meta-data key
 * "YvImSdkAppId".
 */
package com.lantelor.exploreandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import android.support.multidex.MultiDex;

import com.taltevel.helper.OKApplication;
import com.yunva.im.sdk.lib.YvLoginInit;

public class LuckyApplication extends OKApplication
{
	@Override
	public void onCreate() {
		super.onCreate();

		String appId = getYvImSdkAppId(this);
		YvLoginInit.initApplicationOnCreate(this, appId, 1800000L);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Returns null when the key is missing or the lookup throws, and that null goes straight into
	 * the SDK initialisation.
	 */
	public String getYvImSdkAppId(Context context)
	{
		try
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = ai.metaData.get("YvImSdkAppId");

			if(value == null)
			{
				return null;
			}
			return value.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// Installing here, before onCreate, makes classes in secondary dex files loadable before
		// any other app code runs.
		MultiDex.install(this);
	}
}
