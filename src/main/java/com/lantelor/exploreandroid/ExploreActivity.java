/*
 * Static helpers, each taking an Activity or Context, report facts about the device and process:
 * private memory use, a device identifier, Wi-Fi and GSM signal strength through PhoneStateHelper,
 * manifest meta-data values, and a list of other running packages. Two setters pass a channel and
 * a version string to GameAgent, and restartApplication relaunches the app in a new process. Most
 * helpers catch their own exceptions and return -1, null or a partial list instead of throwing.
 */
package com.lantelor.exploreandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.taltevel.helper.OKUnityPlayerActivity;
import com.tencent.bugly.agent.GameAgent;

import java.util.ArrayList;
import java.util.List;

public class ExploreActivity extends OKUnityPlayerActivity
{
	private final int REQUEST_NONE = 0x00;
	private final int REQUEST_CONTACT = 0x32;
	private final int REQUEST_STORAGE = 0x64;
	private final int REQUEST_CAMERA = 0xC8;
	private boolean m_PermissionInited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the launch intent for this package on a new thread, starts it, then kills the current
	 * process, so the relaunched activity comes up in a fresh process; the calling thread finishes
	 * this activity at once without waiting for that thread.
	 */
	public void restartApplication()
	{
		Thread t = new Thread()
		{
			public void run()
			{
				Intent i =
				        getBaseContext()
				                .getPackageManager()
				                .getLaunchIntentForPackage(
				                        getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		t.start();
		finish();
	}

	/**
	 * Returns this process's private dirty memory in megabytes: getTotalPrivateDirty reports
	 * kilobytes, so 204800 KB / 1024 gives 200.0. Any exception leaves the initial -1 as the
	 * result.
	 */
	public static float GetMemory(Activity currentActivity)
	{
		float result = -1;
		try
		{
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) currentActivity
			        .getSystemService(Context.ACTIVITY_SERVICE);
			Debug.MemoryInfo info = mActivityManager
			        .getProcessMemoryInfo(new int[] { pid })[0];
			float memSize = info.getTotalPrivateDirty();
			result = memSize / 1024;
		}
		catch (Exception e)
		{
			Log.e("Error", e.toString());
		}

		return result;
	}

	/**
	 * Prefers the telephony device ID and falls back to the secure ANDROID_ID setting when the
	 * telephony value is null.
	 */
	public static String getDeviceId(Activity currentActivity)
	{
		String ret;
		TelephonyManager mTelephony = (TelephonyManager) currentActivity
		        .getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephony.getDeviceId() != null)
		{
			ret = mTelephony.getDeviceId();
		}
		else
		{
			ret = Settings.Secure.getString(currentActivity
			        .getApplicationContext().getContentResolver(),
			        Settings.Secure.ANDROID_ID);
		}
		return ret;
	}

	public static int ObtainWifiStrength(Activity currentActivity)
	{
		return PhoneStateHelper.ObtainWifiStrength(currentActivity);
	}

	public static int ObtainGsmSignalStrength(Activity currentActivity)
	{
		return PhoneStateHelper.ObtainGsmSignalStrength(currentActivity);
	}

	/**
	 * Reads a manifest meta-data entry and returns its toString, so an integer entry 42 comes back
	 * as "42"; returns null when the key is absent or the lookup throws, including when the app
	 * declares no meta-data at all.
	 */
	public static String GetApplicationMetaData(Activity currentActivity, String key)
	{
		try
		{
			ApplicationInfo ai = currentActivity.getPackageManager().getApplicationInfo(
					currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			Object value = ai.metaData.get(key);
			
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
	
	/**
	 * Any exception from GameAgent is printed and swallowed, so callers never see a failure.
	 */
	public static void SetAppChannel(String key)
	{
		try
		{
			GameAgent.setAppChannel(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void SetAppVersion(String key)
	{
		try
		{
			GameAgent.setAppVersion(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String GetAppInfos(Activity currentActivity)
	{
		// KITKAT_WATCH is API 20, so API 20 and above use the process-scanning variant and older
		// releases use ActivityManager's running-process list.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
			return GetAppInfos5x(currentActivity);
		}else{
			return GetAppInfos4x(currentActivity);
		}
	}

	/**
	 * Scans at most 100 running tasks and matches the package of each task's base activity against
	 * packageName.
	 */
	public static boolean isAppRunning(final Context context, final String packageName) {
		boolean isAppRunning = false;
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
		if(runningTasks.size() > 0){
			for (ActivityManager.RunningTaskInfo appInfo : runningTasks) {
				if (appInfo.baseActivity.getPackageName().equals(packageName)) {
					isAppRunning = true;
					break;
				}
			}
		}
		return isAppRunning;
	}
	
	/**
	 * For each package in each running process, looks for a matching installed package, stops at
	 * the first match, and keeps it unless it is this app's own package. A package that shows up
	 * in several processes is added once per process. The result is List.toString, e.g. "[com.a,
	 * com.b]", or "[]" when nothing matched or the first calls threw.
	 */
	static String GetAppInfos4x(Activity currentActivity)
	{
		List<String> appInfos = new ArrayList<String>();
		try
		{
			ActivityManager mAm = (ActivityManager) currentActivity
					.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> lrp = mAm.getRunningAppProcesses();
			List<PackageInfo> packages = currentActivity.getPackageManager()
					.getInstalledPackages(0);
			for (ActivityManager.RunningAppProcessInfo info : lrp)
			{
				String[] pkgNameList = info.pkgList;
				for (String pkgNameInfo : pkgNameList)
				{
					for (PackageInfo pack : packages)
					{
						if (TextUtils.equals(pack.packageName, pkgNameInfo))
						{
							if (!TextUtils.equals(pkgNameInfo, currentActivity.getPackageName()))
							{
								appInfos.add(pkgNameInfo);
							}
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return appInfos.toString();
	}
	
	/**
	 * Treats each process name from ProcessManager as a package name and keeps only non-system
	 * apps, formatted as with GetAppInfos4x.
	 */
	public static String GetAppInfos5x(Context context)
	{
		List<String> appInfos = new ArrayList<String>();
		try
		{
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			PackageManager pm = context.getPackageManager();
			List<AndroidAppProcess> processInfos = ProcessManager
					.getRunningAppProcesses();

			for (AndroidAppProcess processInfo : processInfos)
			{
				String packname = processInfo.name;
				long memory = am.getProcessMemoryInfo(new int[] { processInfo.pid })[0]
						.getTotalPrivateDirty() * 1024L;

				// Names that are not installed packages, such as process names with a suffix,
				// throw NameNotFoundException; catching it here skips just that process and the
				// loop goes on.
				try
				{
					ApplicationInfo appInfo = pm.getApplicationInfo(packname, 0);
					if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
					{
						// 判断是否是系统程序
						appInfos.add(packname);
					}
				}
				catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return appInfos.toString();
	}

	/**
	 * Same lookup and return rules as GetApplicationMetaData.
	 */
	public static String getMetaData(Activity currentActivity, String key)
	{
		try
		{
			ApplicationInfo ai = currentActivity.getPackageManager().getApplicationInfo(
					currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			Object value = ai.metaData.get(key);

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
}
