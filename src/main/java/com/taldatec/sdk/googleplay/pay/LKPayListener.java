package com.taldatec.sdk.googleplay.pay;

/**
 * The outcome of a Google Play purchase.
 */
public interface LKPayListener {

	/** Paid; msg is the Google Play order id. */
	void onSuccess(String msg);

	/** Not paid; code is Google Play's billing response code. */
	void onFailed(int code);

	void onCancel(String msg);
}
