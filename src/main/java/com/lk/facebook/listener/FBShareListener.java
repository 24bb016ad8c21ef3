package com.lk.facebook.listener;

/**
 * The outcome of a Facebook share.
 */
public interface FBShareListener {
	void onShareSuccess();

	void onShareFailed();
}
