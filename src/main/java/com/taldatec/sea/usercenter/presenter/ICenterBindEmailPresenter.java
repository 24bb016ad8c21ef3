package com.taldatec.sea.usercenter.presenter;

import android.content.Context;

import com.taldatec.sea.account.db.UserInfo;

public interface ICenterBindEmailPresenter {

	/** Turns the guest account into the e-mail account, with the code sent to the e-mail. */
	void onBindEmail(Context context, String touristLoginName, String passport, String password, String verificationCode);

	/** Logs the newly bound account in. */
	void onBindLogin(Context context, UserInfo userInfo);
}
