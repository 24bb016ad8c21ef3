package com.taldatec.sea.account.view;

import com.taldatec.sea.account.db.UserInfo;

/**
 * Outcomes of setting a new password and of the e-mail login that follows.
 */
public interface IResetPwdView {

	void onResetSuccess(UserInfo userInfo);

	void onResetFailed(String errorMsg);

	void onResetError(String error);

	void onResetLoginSuccess(String passport, String token);

	void onResetLoginFailed(int code, String errorMsg);

	void onNetError(String error);
}
