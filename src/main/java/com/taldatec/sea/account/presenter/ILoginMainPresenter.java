package com.taldatec.sea.account.presenter;

import android.content.Context;

import com.taldatec.sea.account.base.BaseActivity;

/**
 * The login screen's requests: guest registration and login, and third-party login.
 */
public interface ILoginMainPresenter {

	void touristRegisit(Context context);

	void touristLogin(Context context, String userName, String pwd);

	void googleLogin(BaseActivity activity);

	void facebookLogin(BaseActivity activity);
}
