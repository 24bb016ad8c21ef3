package com.taldatec.sea.account.view;

/**
 * Outcomes of e-mail registration and of the login that follows when it gives no token.
 */
public interface IEmailRegistView {

	void onRegisitSuccess(String passport, String token);

	/** Registered, but no token came with it: log in with the same passport and password. */
	void onRegisitError(String passport, String password);

	void onRegisitFailed(int code, String errorMessage);

	void onErrorMessage(String errorMessage);

	void onRegisitLoginSuccess(String passport, String token);

	void onRegisitLoginFailed(int code, String errorMessage);
}
