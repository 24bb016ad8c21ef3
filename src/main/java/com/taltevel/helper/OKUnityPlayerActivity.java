package com.taltevel.helper;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The Unity player activity that a game's own activity extends; it gives the channel plugin the
 * activity's lifecycle and results.
 */
public class OKUnityPlayerActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PluginInterface.getInstance().onCreate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PluginInterface.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PluginInterface.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PluginInterface.getInstance().onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PluginInterface.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
