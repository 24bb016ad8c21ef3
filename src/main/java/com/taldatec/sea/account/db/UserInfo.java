package com.taldatec.sea.account.db;

/**
 * An account kept on this device. type 0 is an e-mail account, 1 a guest, 3 a Facebook and 4 a
 * Google account; bindEmail 1 when an e-mail is bound; lastLoginTime in seconds.
 */
public class UserInfo {
	private String account;
	private String password;
	private int type;
	private int bindEmail;
	private long lastLoginTime;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBindEmail() {
		return bindEmail;
	}

	public void setBindEmail(int bindEmail) {
		this.bindEmail = bindEmail;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	@Override
	public String toString() {
		return "UserInfo [account=" + account + ", type=" + type + ", bindEmail=" + bindEmail
				+ ", lastLoginTime=" + lastLoginTime + "]";
	}
}
