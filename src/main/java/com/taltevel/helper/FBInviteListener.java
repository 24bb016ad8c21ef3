package com.taltevel.helper;

import java.util.List;

/**
 * The outcome of a Facebook game request (invite).
 */
public interface FBInviteListener {

	/** @param list the Facebook ids of the invited friends */
	void onInviteSuccess(List<String> list);

	void onInviteFailed();
}
