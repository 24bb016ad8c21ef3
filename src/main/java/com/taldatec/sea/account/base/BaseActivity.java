package com.taldatec.sea.account.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * An SDK screen: its layout is set, then initView, initData and setListener run in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
		initData();
		setListener();
	}

	protected abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();
}
