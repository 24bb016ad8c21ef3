package com.taldatec.sea.account.presenter;

import android.content.Context;

import com.taldatec.sea.account.db.UserInfo;

public interface IResetPwdPresenter {

	/** Sets a new password with the verification code sent to the account. */
	void onResetPwd(Context context, String userName, String resetPwd, String checkCode);

	/** Logs the e-mail account in with its password. */
	void onResetLogin(Context context, UserInfo userInfo);
}
