/*
 * Reuses LKUserLoginFragment's login callbacks but binds only a password field. Confirm checks the
 * password format and calls onResetPwd with the passport name and verification code from the
 * fragment arguments. A reset success then logs in with the returned UserInfo, so the final
 * outcome goes through the inherited onResetLoginSuccess or onResetLoginFailed.
 */
package com.taldatec.sea.account.view.impl;

import android.view.View;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.ResetPwdPresenter;
import com.taldatec.sea.account.widget.ClearEditText;
import com.taldatec.sea.common.AppUtil;

/**
 * Last step of password recovery: the new password is set with the checked code, then the
 * account logs in with it as on the account login page.
 */
public class ResetPassWordFragment extends LKUserLoginFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.lksea_account_reset_pwd_fragment;
	}

	@Override
	protected void initView(View parentView) {
		// Only the password field exists on this layout. initData is overridden as well, so the
		// inherited history loading that needs mHistory never runs.
		mPassword = parentView.findViewById(R.id.input_password);
	}

	@Override
	protected void initData() {
		mPresenter = new ResetPwdPresenter(this);
	}

	@Override
	protected void setListener(View parentView) {
		parentView.findViewById(R.id.reset_confirm).setOnClickListener(this);
		parentView.findViewById(R.id.ib_reset_back).setOnClickListener(this);
	}

	/**
	 * Only back and confirm have listeners, so any click other than back is confirm.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_reset_back) {
			mInterface.onBackFragment();
			return;
		}
		String password = mPassword.getText().toString().trim();
		if (AppUtil.isPwd(mActivity, password) != null) {
			Toast.makeText(mActivity, R.string.lksea_format_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// The fragment must be created with arguments holding both passportName and
		// verificationCode.
		mPresenter.onResetPwd(mActivity, getArguments().getString("passportName"), password,
				getArguments().getString("verificationCode"));
	}

	@Override
	public void onResetSuccess(UserInfo userInfo) {
		// The reset result is used directly for login, so the inherited login callbacks finish the
		// flow.
		mPresenter.onResetLogin(mActivity, userInfo);
	}

	@Override
	public void onResetFailed(String errorMsg) {
		Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResetError(String error) {
		Toast.makeText(mActivity, R.string.lksea_net_error, Toast.LENGTH_SHORT).show();
	}
}
