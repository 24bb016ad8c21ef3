package com.taltevel.helper.callback;

/**
 * A signed-in user: the channel's user id (the LK account), its token, and the Facebook or Google
 * id when the user came through one.
 */
public class AuthInfo {
	private final String channelUserId;
	private final String token;
	private String thirdUserId = "";

	public AuthInfo(String channelUserId, String token) {
		this.channelUserId = channelUserId;
		this.token = token;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public void setThirdUserId(String thirdUserId) {
		this.thirdUserId = thirdUserId;
	}

	@Override
	public String toString() {
		return "AuthInfo [channelUserId=" + channelUserId + ", token=" + token + ", thirdUserId=" + thirdUserId + "]";
	}
}
