/*
 * Demo screen that drives the LKPlatForm SDK by hand. onCreate inflates a layout looked up by
 * name, finds six buttons by their view tags and gives them one shared click listener, which picks
 * an action by comparing tag strings. It then registers an account-switch listener and initialises
 * the SDK with a product code. Login, payment, logout and quit each call the matching LKPlatForm
 * method with an anonymous listener that only logs the outcome. Lifecycle events and activity
 * results are forwarded to LKPlatForm, and both the exit button and the back key run the quit
 * flow.
 */
package com.taldatec.sdk.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

public class MainActivity extends Activity {
	
	/**
	 * Log tag shared by every log call in this activity.
	 */
	protected static final String TAG = "LK_Platform";
	private Button mLogin;
	private Button mBuy;
	private Button mUserCenter;
	private Button mLogout;
	private Button mExit;
	private Button mEnterGame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is found by name at runtime instead of through an R constant. If no layout
		// has that name, getIdentifier returns 0 and inflate throws.
		View layout = LayoutInflater.from(this).inflate(getResources().getIdentifier("activity_main", "layout", this.getPackageName()),	null);
		this.setContentView(layout);
		// The tag strings used here must match the ones compared in the click listener.
		// findViewWithTag returns null for a missing tag, and the setOnClickListener calls below
		// would then fail.
		mLogin = (Button) layout.findViewWithTag("loginButton");
		mBuy = (Button) layout.findViewWithTag("buyButton");
		mUserCenter = (Button) layout.findViewWithTag("usercenterButton");
		mLogout = (Button) layout.findViewWithTag("logoutButton");
		mExit = (Button) layout.findViewWithTag("exitButton");
		mEnterGame = (Button) layout.findViewWithTag("enterGame");
		
		mLogin.setOnClickListener(listener);
		mBuy.setOnClickListener(listener);
		mUserCenter.setOnClickListener(listener);
		mLogout.setOnClickListener(listener);
		mExit.setOnClickListener(listener);
		mEnterGame.setOnClickListener(listener);
		
		// SDK init starts only after every button is wired. Because it runs from onCreate, it runs
		// again each time the activity is recreated.
		init();
	}

	/**
	 * Field initialisers run at construction, so this listener already exists when onCreate hands
	 * it to the buttons.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatch goes by tag value rather than view id. Every view given this listener has
			// one of the tags set above, so getTag is non-null here.
			if (v.getTag().equals("loginButton")) {
				login();
			} else if (v.getTag().equals("buyButton")) {
				pay();
			} else if (v.getTag().equals("usercenterButton")) {
			} else if (v.getTag().equals("logoutButton")) {
				logout();
			} else if (v.getTag().equals("exitButton")) {
				exit();
			} else if (v.getTag().equals("enterGame")) {
			}
		}
	};
	
	private void init() {
		//初始化SDK
		String productCode = "160";
		// The switch listener is registered before LKInit is called. On success only the account
		// id is logged, and the token is dropped.
		LKPlatForm.setSwitchAccountListener(new LKListener.LKSwitchListener() {
								
			@Override
			public void onSwitchAccountSuccess(String accountId, String token) {
				//切换平台账号成功
				Log.d(TAG, "onSwitchAccountSuccess -> userId=" + accountId);
			}
			
			@Override
			public void onSwitchAccountFailed(String reason) {
				//切换平台账号失败
				Log.d(TAG, "onSwitchAccountFailed -> reason=" + reason);
			}
		});
		// The init listener receives init success, init failure and logout success. Logout is
		// reported here as well as through the listener passed in logout().
		LKPlatForm.LKInit(this, productCode, new LKListener.LKInitListener() {
			
			@Override
			public void onLogoutSuccess() {
				//退出登陆
				Log.d(TAG, "LKInitListener onLogoutFinish");
			}
			
			@Override
			public void onInitFinish() {
				// 初始化完成
				Log.d(TAG, "LKInitListener onInitFinish");
			}
			
			@Override
			public void onInitFailed(String reason) {
				//初始化失败
				Log.d(TAG, "LKInitListener onInitFailed");
			}
		});
	}
	
	private void login() {
		// Login reports an account id, a token and a third-party user id, but only the account id
		// is logged.
		LKPlatForm.LKLogin(this, new LKListener.LKLoginListener() {
			
			@Override
			public void onLoginSuccess(String accountId, String token, String thirdUserId) {
				//登陆成功
				Log.d(TAG, "onLoginSuccess -> userId=" + accountId);
			}
			
			@Override
			public void onLoginFailed(String reason) {
				//登陆失败
				Log.d(TAG, "onLoginFailed");
			}
			
			@Override
			public void onLoginCancel() {
				//登陆取消
				Log.d(TAG, "onLoginCancel");
			}
		});
	}

	private void pay() {
		// Payment is called with fixed test arguments and a listener. On success the SDK passes
		// back a trade number, which is logged.
		LKPlatForm.LKPayment(this, 1, "10元宝", "331168", "customInfo", new LKListener.LKPayListener() {
			
			@Override
			public void onPaySuccess(String outTradeNo) {
				//支付成功
				Log.d(TAG, "onPaySuccess -> result=" + outTradeNo);
			}
			
			@Override
			public void onPayFailed() {
				//支付失败
				Log.d(TAG, "onPayFailed");
			}
			
			@Override
			public void onPayCancel() {
				//取消支付
				Log.d(TAG, "onPayCancel");
			}
		});
	}
	
	private void logout() {
		LKPlatForm.LKLogout(this, new LKListener.LKLogoutListener() {
			
			@Override
			public void onLogout() {
				//登出成功
				Log.d(TAG, "LKLogout onLogout");
				
			}
		});
	}
	
	private void exit() {
		// Quit is delegated to the SDK. onQuit ends the process and onCancel leaves the activity
		// running as it was.
		LKPlatForm.LKQuit(this, new LKListener.LKQuitListener() {

			@Override
			public void onQuit() {
				//退出游戏并执行退出
				Log.d(TAG, "LKQuitListener onQuit");
				// The process ends here. onPause, onDestroy and LKPlatForm.onDestroy will not run
				// after the player confirms quitting.
				System.exit(0);
			}
			
			@Override
			public void onCancel() {
				//取消退出
				Log.d(TAG, "LKQuitListener onQuit");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the SDK whatever its request code or result code.
		LKPlatForm.handleActivityResult(requestCode, resultCode, data);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled (repeat count 0), so holding the key does not
        // start several quit flows. Returning true consumes the key, so the activity is not
        // finished by the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        	Log.i(TAG, " click back key");
        	exit();
        	return true;
        }
        // All other keys, and repeated back events, get the standard handling.
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle call reaches the SDK after the framework's own handling.
		LKPlatForm.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LKPlatForm.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LKPlatForm.onDestroy();
	}
}
