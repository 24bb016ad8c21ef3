package com.taldatec.sea.account.view;

/**
 * Outcomes of sending a verification code and of checking it.
 */
public interface IFoundPwdView {

	void showSuccessDialog();

	void onSendVerificationSuccess(int code, String message);

	void onSendVerificationFailed(int code, String errorMessage);

	void onSendVerificationError(String reason);

	void onCheckCodeSuccess(int code, String message);

	void onCheckCodeFailed(int code, String errorMessage);

	void onNetError(String message);
}
