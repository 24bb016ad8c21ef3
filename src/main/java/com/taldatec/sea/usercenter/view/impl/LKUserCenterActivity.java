/*
 * Shows the last user stored in the local database and reveals the bind form only for a guest
 * (type 1). The get-code button starts a 60-second countdown and asks FoundPwdPresenter to send a
 * code to the e-mail. The confirm button checks the password and code, then asks
 * CenterBindEmailPresenter to bind. On success the screen switches to the returned account and
 * logs it in, and that login reaches the game through LKPlatForm's switch listener. Both
 * presenters report back through this activity's view callbacks.
 */
package com.taldatec.sea.usercenter.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseActivity;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.FoundPwdPresenter;
import com.taldatec.sea.account.view.IFoundPwdView;
import com.taldatec.sea.account.view.impl.FoundPassWordFragment;
import com.taldatec.sea.account.widget.MyCountDownTimer;
import com.taldatec.sea.common.AppUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;
import com.taldatec.sea.usercenter.presenter.impl.CenterBindEmailPresenter;
import com.taldatec.sea.usercenter.view.ICenterBindEmailView;

/**
 * The user center: shows the account, and lets a guest bind an e-mail with a verification code,
 * which turns the guest into that e-mail account.
 */
public class LKUserCenterActivity extends BaseActivity implements View.OnClickListener, ICenterBindEmailView,
		IFoundPwdView {

	private TextView mAccount;
	private View mBindArea;
	private EditText mEmail;
	private EditText mPassword;
	private EditText mCode;
	private Button mGetCode;
	/**
	 * The user on screen; its account is sent as the guest login name when binding, and it is null
	 * when the database holds no last user.
	 */
	private UserInfo mUser;
	private CenterBindEmailPresenter mPresenter;
	private FoundPwdPresenter mCodePresenter;

	@Override
	protected int getLayoutId() {
		return R.layout.lksea_usercenter_activity;
	}

	@Override
	protected void initView() {
		mAccount = findViewById(R.id.usercenter_account);
		mBindArea = findViewById(R.id.bind_area);
		mEmail = findViewById(R.id.input_passport);
		mPassword = findViewById(R.id.input_password);
		mCode = findViewById(R.id.input_code);
		mGetCode = findViewById(R.id.lksea_getvaild);
	}

	@Override
	protected void initData() {
		mPresenter = new CenterBindEmailPresenter(this);
		// This activity is the presenter's IFoundPwdView, so the send results come back to the
		// onSendVerification callbacks below.
		mCodePresenter = new FoundPwdPresenter(this, "2");
		showUser(DBUtil.getInstance(this).queryLastTimeUser());
	}

	private void showUser(UserInfo user) {
		mUser = user;
		mAccount.setText(user == null ? "" : user.getAccount());
		// The bind form shows only for a user of type 1; a null user or any other type hides it.
		mBindArea.setVisibility(user != null && user.getType() == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.usercenter_close).setOnClickListener(this);
		findViewById(R.id.bind_confirm).setOnClickListener(this);
		mGetCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The e-mail is read before branching, so the get-code and confirm buttons both validate
		// it first; close skips the check.
		String email = mEmail.getText().toString().trim();
		if (id == R.id.usercenter_close) {
			finish();
		} else if (!AppUtil.isEmail(email)) {
			Toast.makeText(this, R.string.lksea_email_error, Toast.LENGTH_SHORT).show();
		} else if (id == R.id.lksea_getvaild) {
			String text = getString(R.string.lksea_secondverfication);
			// The countdown starts before the request: 60000 ms in ticks of 1000 ms, that is 60
			// ticks. The button and text are also passed to the presenter.
			new MyCountDownTimer(mGetCode, 60000L, 1000L, text).start();
			mCodePresenter.onSendVerificationCode(FoundPassWordFragment.language(this), email, mGetCode, text);
		} else if (id == R.id.bind_confirm) {
			String password = mPassword.getText().toString().trim();
			String code = mCode.getText().toString().trim();
			// isPwd gives a non-null result for a password it rejects and null for one it accepts.
			if (AppUtil.isPwd(this, password) != null) {
				Toast.makeText(this, R.string.lksea_format_error, Toast.LENGTH_SHORT).show();
			} else if (!AppUtil.isVerification(code)) {
				Toast.makeText(this, R.string.validerror, Toast.LENGTH_SHORT).show();
			} else {
				// Binds the guest's own account to the typed e-mail, password and code; the result
				// comes back in bindSuccess or bindFailed.
				mPresenter.onBindEmail(this, mUser.getAccount(), email, password, code);
			}
		}
	}

	@Override
	public void bindSuccess(UserInfo info) {
		// Shows the bound account and hides the bind form, unless the returned user is type 1
		// again.
		showUser(info);
		// The login as the bound account comes after the bind; its result arrives in
		// bindLoginSuccess or bindLoginFailed.
		mPresenter.onBindLogin(this, info);
	}

	@Override
	public void bindFailed(int code, String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void bindLoginSuccess(String passport, String token) {
		Toast.makeText(this, R.string.lksea_bind_success, Toast.LENGTH_SHORT).show();
		LKListener.LKSwitchListener listener = LKPlatForm.getSwitchListener();
		// When the game has set no switch listener, the player sees only the toast.
		if (listener != null) {
			listener.onSwitchAccountSuccess(passport, token);
		}
	}

	@Override
	public void bindLoginFailed(int code, String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNetError(String error) {
		Toast.makeText(this, R.string.lksea_net_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showSuccessDialog() {
		Toast.makeText(this, R.string.send_success, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSendVerificationFailed(int code, String errorMessage) {
		// Code -1407 picks the lksea_user_registed text, and any other code picks regisit_error.
		Toast.makeText(this, code == -1407 ? R.string.lksea_user_registed : R.string.regisit_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSendVerificationError(String reason) {
		Toast.makeText(this, R.string.lksea_net_error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * This screen takes no action on these three results.
	 */
	@Override
	public void onSendVerificationSuccess(int code, String message) {
	}

	@Override
	public void onCheckCodeSuccess(int code, String message) {
	}

	@Override
	public void onCheckCodeFailed(int code, String errorMessage) {
	}
}
