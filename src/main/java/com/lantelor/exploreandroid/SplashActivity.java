/*
 * Launcher screen that gets runtime permissions and then opens OKGameLauncherActivity. On API 26
 * and above it requests every permission in the manifest, removes each granted one from
 * m_NeedPermissions, and re-requests the denied ones once. Below API 26 the list stays empty, so
 * the check sends the start message at once. The Handler ties these together: message 3 requests
 * permissions and message 2 starts the game.
 */
package com.lantelor.exploreandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import com.taltevel.helper.OKGameLauncherActivity;

import com.chartboost.sdk.Chartboost;

import java.util.ArrayList;
import java.util.List;

import net.thdl.THAdsManager;

public class SplashActivity extends Activity{

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){

			}else if(msg.what == 2){
				startUnityActivity();
			}else if(msg.what == 3){
				// Reuses request code 1, so the result comes back through the same branch of
				// onRequestPermissionsResult.
				ActivityCompat.requestPermissions(SplashActivity.this,m_NeedPermissions.toArray(new String[m_NeedPermissions.size()]),1);
			}
		}
	};

	List<String> m_NeedPermissions = new ArrayList<String>();
	boolean m_RetryPermissions = false;
	int m_RetryCount = 0;

	@SuppressLint("NewApi")
	public void onCreateTH(Bundle savedInstanceState)
	{
		// Runs the superclass onCreate here, because onCreate calls this method and not super
		// directly.
		super.onCreate(savedInstanceState);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);

				String[] permissions = info.requestedPermissions;

				if (permissions != null) {

					for (String per : permissions
					) {
						m_NeedPermissions.add(per);
					}

					ActivityCompat.requestPermissions(this,
							info.requestedPermissions, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			sendCheckMessage();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {

				for(int i = 0; i < grantResults.length; i++){
					// Granted entries are removed, so the list keeps only denied ones.
					if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
						m_NeedPermissions.remove(permissions[i]);
					}
				}
				sendCheckMessage();

				break;
			}
		}
	}

	/**
	 * A first call with denied permissions records their count and asks once more; a later call
	 * launches the game when the count is at most the recorded one, which always holds because the
	 * list only shrinks. Example: 2 of 5 denied sets m_RetryCount to 2; if 1 is still denied after
	 * the retry, 1 ≤ 2 and the game starts anyway.
	 */
	private void sendCheckMessage(){
		int needsize = m_NeedPermissions.size();
		if(needsize > 0){
			if(!m_RetryPermissions){
				m_RetryPermissions = true;
				m_RetryCount = needsize;
				handler.sendEmptyMessage(3);
			}else{
				if(needsize <= m_RetryCount){
					handler.sendEmptyMessage(2);
				}
			}

		}
		else{
			handler.sendEmptyMessage(2);
		}
	}

	private void startUnityActivity()
	{
		Intent intent = new Intent(this, OKGameLauncherActivity.class);
		startActivity(intent);
		// Finishing the splash keeps Back from returning to it.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateTH(savedInstanceState);
		THAdsManager.a(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Chartboost.onStart(this);
		THAdsManager.b("reward");
	}
}
