/*
 * An immutable record of the role entering the game, set once in the constructor. PluginInterface
 * reads only the server and role fields, through the getters.
 */
package com.taltevel.helper.modle;

/**
 * The role the player enters the game with, and its server.
 */
public class EnterGameParams {
	private final String gameId;
	private final String userName;
	private final String serverId;
	private final String serverName;
	private final String roleId;
	private final String roleName;
	private final int roleLevel;
	private final long createTime;
	private final int vipLevel;

	public EnterGameParams(String gameId, String userName, String serverId, String serverName, String roleId,
			String roleName, int roleLevel, long createTime, int vipLevel) {
		this.gameId = gameId;
		this.userName = userName;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.createTime = createTime;
		this.vipLevel = vipLevel;
	}

	/**
	 * TALTEVELEnterGame copies the server id and role id into User, where later payments read
	 * them.
	 */
	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	/**
	 * The role name, role id and server name go to LKPlatForm.getGameInfo together with
	 * User.gameId.
	 */
	public String getRoleName() {
		return roleName;
	}
}
