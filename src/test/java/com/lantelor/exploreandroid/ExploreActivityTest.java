/*
 * Robolectric tests of ExploreActivity's static device and manifest helpers and of its restart.
 * Process memory is read through the ProcessMemory shadow named in @Config. Each test starts from
 * a fully set-up activity that holds the READ_PHONE_STATE permission. Device values such as the
 * telephony id, Wi-Fi and GSM signals, running processes and tasks are planted through shadows
 * before the helper under test is called.
 */
package com.lantelor.exploreandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import host.ProcessMemory;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessMemory.class)
public class ExploreActivityTest {
    private ExploreActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        // Granted after setup, before any test runs, so getDeviceId may read the telephony id.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void helpersReadTheDeviceAndTheManifest() {
        // With the ProcessMemory shadow in place, the memory helper is expected to return exactly
        // 50.
        assertEquals(50.0f, ExploreActivity.GetMemory(activity), 0f);

        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        assertEquals("356938035643809", ExploreActivity.getDeviceId(activity));

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // A Wi-Fi RSSI of -50 is expected to map to signal level 4.
        assertEquals(4, ExploreActivity.ObtainWifiStrength(activity));
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-100).build())).build());
        // A GSM RSSI of -100 is expected to map to level 2.
        assertEquals(2, ExploreActivity.ObtainGsmSignalStrength(activity));

        // Both meta-data helpers are expected to read the same key from the test manifest and
        // return the same value.
        assertEquals("1000001", ExploreActivity.GetApplicationMetaData(activity, "YvImSdkAppId"));
        assertEquals("1000001", ExploreActivity.getMetaData(activity, "YvImSdkAppId"));

        ExploreActivity.SetAppChannel("google");
        ExploreActivity.SetAppVersion("1.0.3");
        // The channel and the version are logged under the GameAgent tag in call order, so index 0
        // is the channel line and index 1 the version line.
        assertEquals("setAppChannel google", ShadowLog.getLogsForTag("GameAgent").get(0).msg);
        assertEquals("setAppVersion 1.0.3", ShadowLog.getLogsForTag("GameAgent").get(1).msg);
    }

    @Test
    public void metaDataOfAMissingKeyIsNull() {
        // A key absent from the manifest gives null, not an empty string or an exception.
        assertNull(ExploreActivity.GetApplicationMetaData(activity, "NoSuchKey"));
        assertNull(ExploreActivity.getMetaData(activity, "NoSuchKey"));
    }

    @Test
    public void deviceIdFallsBackToAndroidIdWithoutATelephonyId() {
        // No telephony id is planted here, so getDeviceId is expected to return the Android id
        // instead.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", ExploreActivity.getDeviceId(activity));
    }

    @Test
    public void appInfosListOtherRunningAppsButNotThisOne() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(activity.getPackageManager()).installPackage(other);
        ActivityManager.RunningAppProcessInfo mine = new ActivityManager.RunningAppProcessInfo();
        mine.pkgList = new String[] {activity.getPackageName()};
        ActivityManager.RunningAppProcessInfo theirs = new ActivityManager.RunningAppProcessInfo();
        theirs.pkgList = new String[] {"com.other.game", "com.not.installed"};
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(mine, theirs));

        // Only the installed package of another process is listed; this app's package and the
        // uninstalled one are left out.
        assertEquals("[com.other.game]", ExploreActivity.GetAppInfos4x(activity));
    }

    @Test
    public void appIsRunningWhenATaskHasItsBaseActivity() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.other.game", "com.other.game.Main");
        shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));

        assertTrue(ExploreActivity.isAppRunning(activity, "com.other.game"));
        // Only the planted task counts, so this app's own package is not seen as running.
        assertFalse(ExploreActivity.isAppRunning(activity, activity.getPackageName()));
    }

    @Test
    public void restartOpensTheLauncherAndEndsThisProcess() throws Exception {
        activity.restartApplication();
        assertTrue(activity.isFinishing());
        // The kill may come after restartApplication returns, so the loop polls up to 100 times at
        // 20 ms, about 2 seconds, before the final check.
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i++) {
            Thread.sleep(20);
        }
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        // Besides ending the process, the restart must have started SplashActivity.
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
    }
}
