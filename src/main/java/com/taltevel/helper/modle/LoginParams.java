package com.taltevel.helper.modle;

public class LoginParams {

	/** COMMON: the SDK's login screen, with every login it offers. */
	public enum LoginType {
		COMMON
	}

	private final LoginType loginType;

	public LoginParams(LoginType loginType) {
		this.loginType = loginType;
	}
}
