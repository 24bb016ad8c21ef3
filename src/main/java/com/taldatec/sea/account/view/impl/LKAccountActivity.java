/*
 * Shows the login main page in its container when the activity starts and again whenever a page
 * asks to go back. It forwards activity results to the Facebook client and the Google login.
 */
package com.taldatec.sea.account.view.impl;

import android.content.Intent;

import com.lk.facebook.utils.FBClient;
import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseActivity;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.presenter.impl.GoogleLoginPresenter;

/**
 * The login screen that LKPlatForm.LKLogin opens. Its pages end it with the login listener's
 * result.
 */
public class LKAccountActivity extends BaseActivity implements BaseFragment.BackInterface {

	@Override
	protected int getLayoutId() {
		return R.layout.lksea_account_activity;
	}

	@Override
	protected void initView() {
		// Start and back use the same path, so both show a fresh LoginMainFragment.
		onBackFragment();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onBackFragment() {
		// Replaced without addToBackStack, so the previous page is discarded rather than kept for
		// the system back button.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, new LoginMainFragment()).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FBClient.getInstance().onActivityResult(requestCode, resultCode, data);
		// GoogleLoginPresenter ignores request codes other than its own, so every result can be
		// passed to it.
		GoogleLoginPresenter.onActivityResult(requestCode, data);
	}
}
