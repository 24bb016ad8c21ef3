/*
 * Email registration screen. The confirm button checks a clause-consent flag and the email and
 * password fields, then hands them with a device id to EmailRegisitPresenter. The fragment reacts
 * to results only through the IEmailRegistView callbacks below. Consent lives in shared
 * preferences under "regisist_clause", defaults to true, and is mirrored by the checkbox drawable
 * level. The back button asks for confirmation before swapping in the login fragment. The clause
 * link swaps in ClauseFragment in the same container.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.presenter.impl.EmailRegisitPresenter;
import com.taldatec.sea.account.view.IEmailRegistView;
import com.taldatec.sea.account.widget.ClearEditText;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.AppUtil;
import com.taldatec.sea.common.DeviceUtils;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

public class EmailRegistFragment extends BaseFragment implements View.OnClickListener, IEmailRegistView {

	private ImageButton mBackBtn;
	private ImageButton mCheckedButton;
	private Button mRegisit;
	private ClearEditText mPassport;
	private ClearEditText mPassword;
	private TextView mClause;

	private EmailRegisitPresenter mPresenter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.lksea_account_email_regist_fragment;
	}

	@Override
	protected void initView(View rootView) {
		mBackBtn = rootView.findViewById(R.id.regist_main_back);
		mCheckedButton = rootView.findViewById(R.id.checked_ib);
		// Level 0 means agreed, which is also the case when nothing was stored yet, and level 1
		// means declined.
		mCheckedButton.getDrawable().setLevel(SharedPrefUtil.getBoolean(mActivity, "regisist_clause", true) ? 0 : 1);
		mRegisit = rootView.findViewById(R.id.regist_confirm);
		mPassport = rootView.findViewById(R.id.input_passport);
		mPassword = rootView.findViewById(R.id.input_password);
		mClause = rootView.findViewById(R.id.clause);
	}

	@Override
	protected void initData() {
		mPresenter = new EmailRegisitPresenter(this);
	}

	@Override
	protected void setListener(View rootView) {
		mBackBtn.setOnClickListener(this);
		mCheckedButton.setOnClickListener(this);
		mRegisit.setOnClickListener(this);
		mClause.setOnClickListener(this);
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		if (i == R.id.regist_main_back) {
			showConfirmDialog();

		} else if (i == R.id.checked_ib) {
			// Flips the stored flag and the drawable level together so they stay in step: for
			// example, a stored true, or no stored value, becomes false with level 1.
			boolean result = SharedPrefUtil.getBoolean(mActivity, "regisist_clause", true);
			if (result) {
				mCheckedButton.getDrawable().setLevel(1);
				SharedPrefUtil.putBoolean(mActivity, "regisist_clause", false);
			} else {
				mCheckedButton.getDrawable().setLevel(0);
				SharedPrefUtil.putBoolean(mActivity, "regisist_clause", true);
			}
		} else if (i == R.id.clause) {
			Log.i("LKSEA", "open clauseFragment!");
			ClauseFragment clauseFragment = new ClauseFragment();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.container, clauseFragment);
			transaction.commit();

		} else if (i == R.id.regist_confirm) {
			// Consent is read from preferences, not from the drawable, so a key that was never
			// written counts as agreement.
			boolean result = SharedPrefUtil.getBoolean(mActivity, "regisist_clause", true);
			Log.i("LKSEA", "是否同意了条款？：" + result);
			if (!result) {
				Toast.makeText(mActivity, R.string.lksea_agreeclause, Toast.LENGTH_SHORT).show();
			} else {
				String loginName = mPassport.getText().toString().trim();
				String password = mPassword.getText().toString().trim();
                // The checks run in order and the first failure returns; an empty email and a
                // malformed one show the same lksea_email_error toast.
                if (TextUtils.isEmpty(loginName)) {
                	Toast.makeText(mActivity, R.string.lksea_email_error, Toast.LENGTH_SHORT).show();
                	return;
				}
                if(!AppUtil.isEmail(loginName)){
                	Toast.makeText(mActivity, R.string.lksea_email_error, Toast.LENGTH_SHORT).show();
                	return;
                }
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(mActivity, R.string.lksea_quickregitst_text, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Any non-null result from AppUtil.isPwd is treated as a format error; only null
				// lets registration proceed.
				if(AppUtil.isPwd(mActivity, password) != null){
					Toast.makeText(mActivity,R.string.lksea_format_error, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The device id from DeviceUtils.id goes with the request, and the second
				// presenter argument is passed as an empty string.
				String uuid = DeviceUtils.id(mActivity);
				mPresenter.regisistInfo(mActivity, loginName,"",password,uuid);
			}
		}
	}

	/**
	 * Confirmation before leaving registration: cancel only dismisses, while OK dismisses and
	 * replaces the container with a new LKUserLoginFragment.
	 */
	private void showConfirmDialog() {
		final CustomDialog dialog = new CustomDialog(mActivity, R.style.customDialog, R.layout.lksea_regisit_dialog);
		dialog.show();
		// Outside touches are ignored, so a stray tap cannot close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		TextView cancel = dialog.findViewById(R.id.regisit_cancel);
		TextView ok = dialog.findViewById(R.id.regisit_ok);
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
				LKUserLoginFragment fragment = new LKUserLoginFragment();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.replace(R.id.container, fragment);
				transaction.commit();
			}
		});
	}

	@Override
	public void onErrorMessage(String errorMessage) {
		Log.e("LKSEA", errorMessage);
		Toast.makeText(mActivity, getString(R.string.lksea_net_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRegisitSuccess(String passport, String token) {
		// Login is flagged in AppConfig before the listener check. With no platform listener it
		// stays flagged, but no toast appears and the activity stays open.
		AppConfig.getInstance().setLogin(true);
		LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
		if (loginListener != null) {
			LKToast.showText(mActivity,getString(R.string.regisit_success),true);
			// autoLogin is stored before the listener is told; the uid argument is always an empty
			// string on this path.
			SharedPrefUtil.putBoolean(mActivity, "autoLogin",true);
			loginListener.onLoginSuccess(passport, token, "");
			mActivity.finish();
		}
	}

	@Override
	public void onRegisitError(String passport,String password) {
		// Instead of showing an error, this retries as a login through the presenter with the same
		// passport and password. The result comes back via onRegisitLoginSuccess or
		// onRegisitLoginFailed.
		mPresenter.regisitLogin(mActivity,passport,password);
	}

	@Override
	public void onRegisitFailed(int code,String errorMessage) {
		Log.e("LKSEA", "code=" + code + "," + errorMessage);
		// Maps known codes to messages: -109 to vaild_failed, -108 to vaild_lose, -1407 to
		// lksea_user_registed and -1100 to lksea_user_off. Any other code, for example -1, shows
		// the generic regisit_error.
		if(code == -109){
			Toast.makeText(mActivity,R.string.vaild_failed, Toast.LENGTH_SHORT).show();
		}else if(code == -108){
			Toast.makeText(mActivity,R.string.vaild_lose, Toast.LENGTH_SHORT).show();
		}else if(code == -1407){
			Toast.makeText(mActivity,R.string.lksea_user_registed, Toast.LENGTH_SHORT).show();
		}else if (code == -1100){
			Toast.makeText(mActivity, R.string.lksea_user_off, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(mActivity,R.string.regisit_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRegisitLoginSuccess(String passport, String token) {
		AppConfig.getInstance().setLogin(true);
		// Unlike onRegisitSuccess, this toast appears even when no platform listener is set.
		Toast.makeText(mActivity,R.string.lksea_loginsuccess, Toast.LENGTH_SHORT).show();
		LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
		if (loginListener != null) {
			SharedPrefUtil.putBoolean(mActivity, "autoLogin",true);
			loginListener.onLoginSuccess(passport, token, "");
			mActivity.finish();
		}
	}

	@Override
	public void onRegisitLoginFailed(int code, String errorMessage) {
		// The server message is only logged; the user sees the generic login_error text.
		Log.i("LKSEA", errorMessage);
		Toast.makeText(mActivity, R.string.login_error, Toast.LENGTH_SHORT).show();
	}
}
