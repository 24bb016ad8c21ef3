/*
 * Robolectric tests of the app's start-up path. They cover the application object and its start-up
 * log lines, the splash screen's permission request and its single retry for denied permissions,
 * and the hand-off through OKGameLauncherActivity to ExploreActivity. Permission answers reach the
 * activity through answer, which delivers the same result intent the system's request flow
 * produces. The main looper is idled after each answer so that work the splash posts runs before
 * the assertions look at it.
 */
package com.lantelor.exploreandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.taltevel.helper.OKGameLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    @Test
    public void appStartInstallsMultiDexAndInitsYunvaWithTheManifestAppId() {
        // Robolectric creates the application class named in the manifest, so this checks that the
        // manifest names LuckyApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LuckyApplication);
        assertTrue(ShadowLog.getLogsForTag("MultiDex").stream().anyMatch(log -> log.msg.equals("install done")));
        // Only the first line under this tag is compared, and it is compared exactly, so a change
        // to the logged app id, the timeout or the wording fails the test.
        assertEquals("initApplicationOnCreate appId=1000001 timeout=1800000",
                ShadowLog.getLogsForTag("YvLoginInit").get(0).msg);
    }

    @Test
    public void splashAsksForEveryManifestPermissionThenOpensTheGame() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The expected list is read from the package's own declared permissions, so the test
        // follows the manifest instead of keeping a copy of it.
        String[] manifest = splash.getPackageManager().getPackageInfo(splash.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(manifest, request.requestedPermissions);

        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so this answer grants every
        // requested permission.
        answer(splash, manifest, new int[manifest.length]);
        // Idling runs what the splash posted after the answer; without it the finish and the
        // started intent would not yet be visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        Intent launcher = shadowOf(splash).getNextStartedActivity();
        assertEquals(OKGameLauncherActivity.class.getName(), launcher.getComponent().getClassName());

        // The launcher is built from the exact intent the splash started, so whatever the splash
        // put in it reaches the launcher.
        OKGameLauncherActivity launcherActivity = Robolectric.buildActivity(OKGameLauncherActivity.class, launcher).setup().get();
        Intent game = shadowOf(launcherActivity).getNextStartedActivity();
        assertEquals(ExploreActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(launcherActivity.isFinishing());
        // Building the game activity from the launcher's forwarded intent checks that the game can
        // start from it without throwing.
        Robolectric.buildActivity(ExploreActivity.class, game).setup();
    }

    @Test
    public void splashAsksOnceMoreForDeniedPermissionsAndOpensTheGameEitherWay() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Indexes 1 and 2 are denied, so this test needs the manifest to request at least three
        // permissions.
        results[1] = PackageManager.PERMISSION_DENIED;
        results[2] = PackageManager.PERMISSION_DENIED;
        answer(splash, asked, results);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the denied permissions are asked for again, in their original order, and the splash
        // stays open while it waits for that answer.
        assertArrayEquals(new String[] {asked[1], asked[2]}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertFalse(splash.isFinishing());

        // Denying both a second time makes the splash stop asking and open the launcher anyway.
        answer(splash, new String[] {asked[1], asked[2]},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(OKGameLauncherActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The system's answer to a permission request, as it reaches the activity. */
    private static void answer(Activity activity, String[] permissions, int[] results) {
        // The permission-request prefix as the result's target routes this result to the
        // activity's permission-result handling instead of onActivityResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }
}
