package com.taldatec.sea.account.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of an SDK screen: its layout is inflated, then initView, initData and setListener run on
 * it in that order.
 */
public abstract class BaseFragment extends Fragment {

	/** What the hosting screen does when a page asks to go back. */
	public interface BackInterface {
		void onBackFragment();
	}

	protected BaseActivity mActivity;
	protected BackInterface mInterface;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (BaseActivity) context;
		if (context instanceof BackInterface) {
			mInterface = (BackInterface) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		initView(view);
		initData();
		setListener(view);
		return view;
	}

	protected abstract int getLayoutId();

	protected abstract void initView(View parentView);

	protected abstract void initData();

	protected abstract void setListener(View parentView);

	protected abstract Dialog showDialog();
}
