/*
 * Password recovery screen. The user enters an email, requests a verification code through
 * FoundPwdPresenter, then submits the email and code for checking. initData reads a "passportName"
 * argument, so the fragment must be created with arguments set. onCheckCodeSuccess calls
 * invokeFragment, which puts the email and code in a Bundle for a new ResetPassWordFragment that
 * replaces this one in the container. The back button returns to LKUserLoginFragment the same way.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.presenter.impl.FoundPwdPresenter;
import com.taldatec.sea.account.view.IFoundPwdView;
import com.taldatec.sea.account.widget.ClearEditText;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.account.widget.MyCountDownTimer;
import com.taldatec.sea.common.AppUtil;
import com.taldatec.sea.common.SharedPrefUtil;

public class FoundPassWordFragment extends BaseFragment implements View.OnClickListener, IFoundPwdView {

	private ImageButton mBackBtn;
	private Button mGetVaild;
	private Button mNextBtn;
	private EditText mPassportName;
	private ClearEditText mVerificationCode;

	private FoundPwdPresenter mPresenter;

	@Override
	protected int getLayoutId() {
		return R.layout.lksea_account_found_pwd_fragment;
	}

	@Override
	protected void initView(View rootView) {

		mBackBtn = rootView.findViewById(R.id.ib_found_pwd_back);
		mGetVaild = rootView.findViewById(R.id.lksea_getvaild);
		mNextBtn = rootView.findViewById(R.id.found_pwd_next);
		mPassportName = rootView.findViewById(R.id.passport);
		mVerificationCode = rootView.findViewById(R.id.input_code);
	}

	@Override
	protected void setListener(View rootView) {
		mBackBtn.setOnClickListener(this);
		mGetVaild.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		// Back goes straight to the login screen with no confirmation dialog.
		if (i == R.id.ib_found_pwd_back) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.container, new LKUserLoginFragment());
			transaction.commit();

		} else if (i == R.id.lksea_getvaild) {
			String passport = mPassportName.getText().toString().trim();

			// Emptiness is checked before the email format so each case gets its own message.
			if (TextUtils.isEmpty(passport)) {
				Toast.makeText(mActivity, R.string.input_passport, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!AppUtil.isEmail(passport)) {
				Toast.makeText(mActivity, R.string.lksea_email_error, Toast.LENGTH_SHORT).show();
				return;
			}
			String msg = mActivity.getString(R.string.lksea_secondverfication);
			// The countdown runs 60000 ms in 1000 ms ticks, that is 60 ticks. It starts before the
			// request is sent, so it runs whether or not sending succeeds.
			MyCountDownTimer countDownTimer = new MyCountDownTimer(mGetVaild, 60000L, 1000L, msg);
			countDownTimer.start();

			// The button and label are also handed to the presenter, together with the numeric
			// language code from language().
			mPresenter.onSendVerificationCode(language(mActivity), passport,mGetVaild,msg);

		} else if (i == R.id.found_pwd_next) {

			String passportName = mPassportName.getText().toString().trim();
			String verificationCode = mVerificationCode.getText().toString().trim();

			// Both fields are required before any format check; the email is then validated and
			// the code format is checked locally before any network call.
			if (TextUtils.isEmpty(passportName) || TextUtils.isEmpty(verificationCode)) {
				Toast.makeText(mActivity, R.string.lksea_portorcode_notnull, Toast.LENGTH_SHORT).show();
				return;
			}

			if (!AppUtil.isEmail(passportName)) {
				String message = getString(R.string.lksea_email_error);
				LKToast.showText(mActivity, message, false);
				return;
			}

			if (!AppUtil.isVerification(verificationCode)) {
				String errorMsg = getString(R.string.validerror);
				LKToast.showText(mActivity, errorMsg, false);
				return;
			}

			// The outcome arrives through onCheckCodeSuccess or onCheckCodeFailed.
			mPresenter.onResetByVerificationCode(passportName, verificationCode);

		}
	}

	/**
	 * Maps the stored "language" preference (default "en") to a code string: en gives 3, th 4, in
	 * 6, zh 1 and zh_TW 2. Any other value, such as "fr", yields the empty string.
	 */
	public static String language(Context context) {
		String language = "";
		String result = SharedPrefUtil.getString(context, "language", "en");
		if ("en".equals(result)) {
			language = "3";
		} else if ("th".equals(result)) {
			language = "4";
		} else if ("in".equals(result)) {
			language = "6";
		} else if ("zh".equals(result)) {
			language = "1";
		} else if ("zh_TW".equals(result)) {
			language = "2";
		}
		return language;
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	protected void initData() {
		mPresenter = new FoundPwdPresenter(this);
		// getArguments must not be null here; a bundle without the key leaves the field empty.
		Bundle bundle = getArguments();
		String passportName = bundle.getString("passportName");
		mPassportName.setFocusable(true);
		mPassportName.setFocusableInTouchMode(true);
		// Focusable flags are set first so requestFocus can take effect on the email field.
		mPassportName.requestFocus(View.FOCUS_RIGHT);
		mPassportName.setText(passportName);
	}

	/**
	 * Exit confirmation: cancel only dismisses, while OK dismisses and then calls the BaseFragment
	 * mInterface.onBackFragment hook.
	 */
	private void showExitDialog() {
		final CustomDialog dialog = new CustomDialog(mActivity, R.style.customDialog, R.layout.lksea_cancel_foundpwd_dialog);
		dialog.show();
		TextView cancel = dialog.findViewById(R.id.cancelpwd_cancel);
		TextView ok = dialog.findViewById(R.id.cancelpwd_confirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				mInterface.onBackFragment();
			}
		});
	}

	@Override
	public void onNetError(String message) {
		// Skips the toast when the fragment is detached or has no activity reference.
		if (this.isAdded() && mActivity != null)
			Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showSuccessDialog() {
		if (this.isAdded() && mActivity != null) {
			LKToast.showText(mActivity, getString(R.string.send_success), true);
		}
	}

	@Override
	public void onSendVerificationSuccess(int code, String message) {
		Log.i("LKSEA", "code =" + code + "," + message);
	}

	@Override
	public void onSendVerificationFailed(int code, String errorMessage) {
		Log.i("LKSEA", "code =" + code + "," + errorMessage);
		// Only code -1201 gets a toast; every other failure code is just logged.
		if(code == -1201){
			Toast.makeText(mActivity, "用户不存在,请先注册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSendVerificationError(String reason) {
		if (this.isAdded() && mActivity != null)
			Toast.makeText(mActivity, getString(R.string.lksea_net_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCheckCodeSuccess(int code, String message) {
		Log.i("LKSEA", "code =" + code + "," + message);
		invokeFragment();
	}

	@Override
	public void onCheckCodeFailed(int code, String errorMessage) {
		Log.i("LKSEA", "code =" + code + "," + errorMessage);
		// -107 shows not_exsist_code, -108 shows vaild_lose, and any other code shows
		// vaild_failed.
		Toast.makeText(mActivity, code == -107 ? R.string.not_exsist_code
				: code == -108 ? R.string.vaild_lose : R.string.vaild_failed, Toast.LENGTH_SHORT).show();
	}

	public void invokeFragment() {
		ResetPassWordFragment resetPassWordFragment = new ResetPassWordFragment();
		// The fields are read again at callback time, so any edits made after pressing next are
		// what gets forwarded.
		String passportName = mPassportName.getText().toString().trim();
		String verificationCode = mVerificationCode.getText().toString().trim();

		Bundle bundle = new Bundle();
		bundle.putString("verificationCode", verificationCode);
		bundle.putString("passportName", passportName);

		resetPassWordFragment.setArguments(bundle);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.container, resetPassWordFragment);
		transaction.commit();

	}
}
