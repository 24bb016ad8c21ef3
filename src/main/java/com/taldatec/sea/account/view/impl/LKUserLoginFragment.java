/*
 * Loads the device's saved e-mail accounts into a drop-down list and fills in the first. On login
 * it checks the e-mail and password format, then hands a UserInfo to
 * ResetPwdPresenter.onResetLogin. Picking a history item fills both fields; deleting one removes
 * it from the list and the database. The static loginSuccess ends the login screen for other pages
 * as well. ResetPassWordFragment extends this class and reuses its fields and login callbacks.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.adapter.HistoryAccountAdapter;
import com.taldatec.sea.account.base.BaseActivity;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.ResetPwdPresenter;
import com.taldatec.sea.account.view.IResetPwdView;
import com.taldatec.sea.account.widget.ClearEditText;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.AppUtil;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

import java.util.ArrayList;

/**
 * E-mail account login, with the accounts used on this device to pick from or delete.
 */
public class LKUserLoginFragment extends BaseFragment implements View.OnClickListener, IResetPwdView,
		HistoryAccountAdapter.OnDeleteListener, AdapterView.OnItemClickListener {

	/**
	 * Protected so ResetPassWordFragment can bind its own password field; that subclass leaves
	 * mPassport unset.
	 */
	protected ClearEditText mPassport;
	protected ClearEditText mPassword;
	private ListView mHistory;
	/**
	 * The same list object the adapter shows, so in-place removal followed by notifyDataSetChanged
	 * keeps the two in step.
	 */
	private ArrayList<UserInfo> mUsers;
	private HistoryAccountAdapter mAdapter;
	protected ResetPwdPresenter mPresenter;

	@Override
	protected int getLayoutId() {
		return R.layout.lksea_account_user_login;
	}

	@Override
	protected void initView(View parentView) {
		mPassport = parentView.findViewById(R.id.input_passport);
		mPassword = parentView.findViewById(R.id.input_password);
		mHistory = parentView.findViewById(R.id.history_list);
	}

	@Override
	protected void initData() {
		mPresenter = new ResetPwdPresenter(this);
		mUsers = DBUtil.getInstance(mActivity).queryEmailUsers();
		mAdapter = new HistoryAccountAdapter(mActivity, mUsers);
		mAdapter.setListener(this);
		mHistory.setAdapter(mAdapter);
		// Fills in the first account in the order queryEmailUsers returns; with none saved the
		// fields stay empty.
		if (!mUsers.isEmpty()) {
			fill(mUsers.get(0));
		}
	}

	@Override
	protected void setListener(View parentView) {
		parentView.findViewById(R.id.user_login_back).setOnClickListener(this);
		parentView.findViewById(R.id.history_arrow).setOnClickListener(this);
		parentView.findViewById(R.id.user_login).setOnClickListener(this);
		parentView.findViewById(R.id.user_regist).setOnClickListener(this);
		parentView.findViewById(R.id.forget_pwd).setOnClickListener(this);
		mHistory.setOnItemClickListener(this);
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}

	private void fill(UserInfo user) {
		mPassport.setText(user.getAccount());
		// The saved password is filled in too, so a picked account can log in with one more tap.
		mPassword.setText(user.getPassword());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.user_login_back) {
			mInterface.onBackFragment();
		} else if (id == R.id.history_arrow) {
			mHistory.setVisibility(mHistory.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.user_login) {
			String passport = mPassport.getText().toString().trim();
			String password = mPassword.getText().toString().trim();
			// Checked in order: e-mail format first, then password. The first failure shows a
			// toast and nothing is sent; for example, "abc" stops at the e-mail check.
			if (!AppUtil.isEmail(passport)) {
				Toast.makeText(mActivity, R.string.lksea_email_error, Toast.LENGTH_SHORT).show();
				return;
			}
			// isPwd returns null only for 6 to 20 letters and digits. Its message is not used; the
			// toast shows the same resource.
			if (AppUtil.isPwd(mActivity, password) != null) {
				Toast.makeText(mActivity, R.string.lksea_format_error, Toast.LENGTH_SHORT).show();
				return;
			}
			UserInfo user = new UserInfo();
			user.setAccount(passport);
			user.setPassword(password);
			// Type 0 with bindEmail 1 is how an e-mail account is saved here.
			user.setType(0);
			user.setBindEmail(1);
			mPresenter.onResetLogin(mActivity, user);
		} else if (id == R.id.user_regist) {
			getFragmentManager().beginTransaction().replace(R.id.container, new EmailRegistFragment()).commit();
		} else if (id == R.id.forget_pwd) {
			FoundPassWordFragment fragment = new FoundPassWordFragment();
			Bundle bundle = new Bundle();
			// Hands over whatever is typed, possibly empty, so the recovery page can fill it in.
			bundle.putString("passportName", mPassport.getText().toString().trim());
			fragment.setArguments(bundle);
			getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mUsers directly, which matches the rows because the adapter was built
		// on this same list.
		fill(mUsers.get(position));
		mHistory.setVisibility(View.GONE);
	}

	@Override
	public void onDeleteItem(int position) {
		// remove returns the removed user, whose account keys the database delete; the list is
		// refreshed afterwards.
		DBUtil.getInstance(mActivity).deleteUser(mUsers.remove(position).getAccount());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResetLoginSuccess(String passport, String token) {
		// E-mail login has no third-party id, so the uid is empty.
		loginSuccess(mActivity, passport, token, "");
	}

	/** Ends the login screen with the session logged in and the login listener told. */
	static void loginSuccess(BaseActivity activity, String passport, String token, String uid) {
		// The session is marked logged in, the floating bar is shown and auto-login is enabled
		// before the listener check. With no listener registered, the screen stays open even
		// though the session counts as logged in.
		AppConfig.getInstance().setLogin(true);
		LKPlatForm.showFloat();
		SharedPrefUtil.putBoolean(activity, "autoLogin", true);
		Toast.makeText(activity, R.string.lksea_loginsuccess, Toast.LENGTH_SHORT).show();
		LKListener.LKLoginListener listener = LKPlatForm.getLoginListener();
		if (listener != null) {
			listener.onLoginSuccess(passport, token, uid);
			activity.finish();
		}
	}

	@Override
	public void onResetLoginFailed(int code, String errorMsg) {
		// Code -1201 shows the user_not_exsist message; every other code shows the general login
		// error.
		Toast.makeText(mActivity, code == -1201 ? R.string.user_not_exsist : R.string.login_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNetError(String error) {
		Toast.makeText(mActivity, R.string.lksea_net_error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Left empty because this page only calls onResetLogin; ResetPassWordFragment overrides the
	 * reset callbacks.
	 */
	@Override
	public void onResetSuccess(UserInfo userInfo) {
	}

	@Override
	public void onResetFailed(String errorMsg) {
	}

	@Override
	public void onResetError(String error) {
	}
}
