/*
 * A launcher screen that reads a class name from its own manifest meta-data, starts that activity,
 * and closes itself.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Opens the game activity that the manifest names in this activity's "game_activity" meta-data,
 * then finishes.
 */
public class OKGameLauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(
					new ComponentName(this, getClass()), PackageManager.GET_META_DATA);
			Intent intent = new Intent();
			// The meta-data value must be a full class name in this app's package.
			intent.setClassName(this, info.metaData.getString("game_activity"));
			startActivity(intent);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("OKGameLauncher", e.toString());
		}
		// Runs on failure too, so if the lookup fails the launcher closes, logs the error and
		// opens nothing.
		finish();
	}
}
