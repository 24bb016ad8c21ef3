/*
 * On continue, this page optionally records that the tip should not show again. It then logs in
 * the saved guest account through LoginMainPresenter.touristLogin. A success ends the login screen
 * through LKUserLoginFragment.loginSuccess, as other logins do. The registration callbacks of
 * ILoginMainView are empty because this page only logs in.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.LoginMainPresenter;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.common.SharedPrefUtil;

/**
 * The tip a returning guest sees: a guest account can be lost, bind an e-mail to keep it. The
 * guest goes on from here, and may choose not to see the tip again.
 */
public class TouristLoginDialog extends BaseFragment implements View.OnClickListener, ILoginMainView {

	private CheckBox mNoTip;
	private LoginMainPresenter mPresenter;

	@Override
	protected int getLayoutId() {
		return R.layout.lksea_tourist_tip;
	}

	@Override
	protected void initView(View parentView) {
		mNoTip = parentView.findViewById(R.id.tourist_no_tip);
	}

	@Override
	protected void initData() {
		mPresenter = new LoginMainPresenter(this);
	}

	@Override
	protected void setListener(View parentView) {
		parentView.findViewById(R.id.tourist_continue).setOnClickListener(this);
		parentView.findViewById(R.id.tourist_back).setOnClickListener(this);
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Only back and continue have listeners, so any other click is continue.
		if (v.getId() == R.id.tourist_back) {
			mInterface.onBackFragment();
			return;
		}
		if (mNoTip.isChecked()) {
			// Written before the login, so the choice sticks even if the login then fails.
			SharedPrefUtil.putBoolean(mActivity, "isShowTouristTip", false);
		}
		UserInfo user = DBUtil.getInstance(mActivity).queryTouristUser();
		// With no saved guest account the tap does nothing, with no toast.
		if (user != null) {
			mPresenter.touristLogin(mActivity, user.getAccount(), user.getPassword());
		}
	}

	@Override
	public void onLoginSuccess(String passport, String token, String uid) {
		LKUserLoginFragment.loginSuccess(mActivity, passport, token, uid);
	}

	@Override
	public void onLoginFailed(int code, String errorMsg) {
		// The failure code is ignored; every failure shows the same message.
		Toast.makeText(mActivity, R.string.login_error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Empty because this page calls only touristLogin, never guest registration.
	 */
	@Override
	public void onTouristRegistSuccess(String passport, String token) {
	}

	@Override
	public void onTouristRegistFailed(int code, String message) {
	}

	@Override
	public void onNetWorkError(String errorMsg) {
		Toast.makeText(mActivity, R.string.lksea_net_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTouristRegistError(String passport, String token) {
	}
}
