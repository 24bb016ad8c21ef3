/*
 * Callbacks from the e-mail bind presenter: the bind result, the result of the login that follows,
 * and network errors.
 */
package com.taldatec.sea.usercenter.view;

import com.taldatec.sea.account.db.UserInfo;

public interface ICenterBindEmailView {

	void bindSuccess(UserInfo info);

	void bindFailed(int code, String message);

	void bindLoginSuccess(String passport, String token);

	void bindLoginFailed(int code, String message);

	void onNetError(String error);
}
