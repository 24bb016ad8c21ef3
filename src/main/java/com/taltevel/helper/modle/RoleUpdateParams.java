/*
 * An immutable record of a role's new level, VIP level and balance.
 */
package com.taltevel.helper.modle;

/**
 * A role that has reached a new level.
 */
public class RoleUpdateParams {
	private final String roleId;
	private final String roleName;
	private final int roleLevel;
	private final int vipLevel;
	private final String balance;

	public RoleUpdateParams(String roleId, String roleName, int roleLevel, int vipLevel, String balance) {
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.vipLevel = vipLevel;
		this.balance = balance;
	}

	/**
	 * TALTEVELUpdateLevel sends this value as a string under the achieved-level Facebook event.
	 */
	public int getRoleLevel() {
		return roleLevel;
	}
}
