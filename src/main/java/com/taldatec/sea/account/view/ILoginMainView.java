/*
 * Callback contract for a login screen, with separate methods for login, tourist registration and
 * network outcomes, each reporting success or failure.
 */
package com.taldatec.sea.account.view;

public interface ILoginMainView {

	/**
	 * 登陆成功
	 */
	void onLoginSuccess(String passport,String token,String uid);
	
	/**
	 * 登陆失败
	 */
	void onLoginFailed(int code,String errorMsg);
	
	/**
	 * 游客注册成功
	 * @param passport
	 */
	void onTouristRegistSuccess(String passport,String token);
	
	/**
	 * 游客注册失败
	 */
	void onTouristRegistFailed(int code ,String message);
	
	/**
	 * 网络错误
	 */
	void onNetWorkError(String errorMsg);
	
	void onTouristRegistError(String passport,String token);
}
