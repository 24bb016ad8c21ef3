/*
 * Second demo screen built on BaseActivity's template methods: the layout id, view lookup, data
 * setup and listener wiring are each supplied through an override. initData starts SDK init with
 * product code "201", and a toast appears when init finishes. Four buttons share this activity as
 * their click listener, and onClick sends each one by view id to login, user centre, logout or
 * quit. Pause, resume and destroy are forwarded to LKPlatForm.
 */
package com.taldatec.sea;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.taldatec.sea.account.base.BaseActivity;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private Button mLogin;
	private Button mUsercenter;
	private Button mLogout;
	private Button mExit;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initView() {
		// Button fields are set here and used in setListener, so that override relies on initView
		// having run first.
		mLogin = findViewById(R.id.test_login);
		mUsercenter = findViewById(R.id.test_usercenter);
		mLogout = findViewById(R.id.test_logout);
		mExit = findViewById(R.id.test_exit);
	}

	@Override
	protected void initData() {
		init();
	}

	@Override
	protected void setListener() {
		mLogin.setOnClickListener(this);
		mUsercenter.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		mExit.setOnClickListener(this);
	}

    private void init(){

        // Inside the anonymous listener, plain this refers to the listener itself, so the toast
        // uses MainActivity.this as its Context.
        LKPlatForm.LKInit(this, "201", new LKListener.LKInitListener() {

            @Override
            public void onInitFinish() {
                Toast.makeText(MainActivity.this, "init finish", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInitFailed(String errMsg) {
                Log.i("LKSEA",errMsg);
            }

            @Override
            public void onLogoutSuccess() {
                Log.i("LKSEA","登出成功!");
            }


        });
    }

    private void login(){
        // Only the account is logged on success, and the token and third-party id are dropped.
        LKPlatForm.LKLogin(this, new LKListener.LKLoginListener() {
            @Override
            public void onLoginSuccess(String account, String token, String thirdUserId) {
                Log.i("LKSEA","接收到登录成功回调。账号："+account);
            }

            @Override
            public void onLoginFailed(String msg) {
                Log.i("LKSEA","接收到登录失败的回调："+msg);
            }

            @Override
            public void onLoginCancel() {
                Log.i("LKSEA","接收到登录取消的回调");
            }
        });
    }

    private void userCenter(){
        // The user centre is opened without a callback, so nothing here learns how it was closed.
        LKPlatForm.LKUserCenter(this);
    }

    private void logout(){
        LKPlatForm.LKLogout(this, new LKListener.LKLogoutListener() {
            @Override
            public void onLogout() {
                Log.i("LKSEA","接收到的登出回调");
            }
        });
    }

    private void exit(){
        // Cancelling the quit does nothing, and the activity stays as it was.
        LKPlatForm.LKQuit(this, new LKListener.LKQuitListener() {
            @Override
            public void onQuit() {
                Log.i("LKSEA","接收到的退出回调");
                // Ending the process here means the onPause and onDestroy forwarding below does
                // not run after a confirmed quit.
                System.exit(0);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LKPlatForm.onResume();
    }

    @Override
    protected void onPause () {
        super.onPause();
        LKPlatForm.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        LKPlatForm.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four test buttons fall through every branch and are ignored.
        int id = v.getId();
        if(id == R.id.test_login){
            login();
        }else if(id == R.id.test_usercenter){
            userCenter();
        }else if(id == R.id.test_logout){
            logout();
        }else if(id == R.id.test_exit){
            exit();
        }
    }
}
