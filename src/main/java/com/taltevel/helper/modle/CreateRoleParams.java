/*
 * An immutable record of a newly created role: game, user, server and role ids and names, creation
 * time and profession, all set once in the constructor.
 */
package com.taltevel.helper.modle;

/**
 * A role the player has just created.
 */
public class CreateRoleParams {
	private final String gameId;
	private final String userName;
	private final String serverId;
	private final String serverName;
	private final String roleId;
	private final String roleName;
	/**
	 * Stored as given; the constructor doesn't check or convert it.
	 */
	private final long createTime;
	private final String profession;

	public CreateRoleParams(String gameId, String userName, String serverId, String serverName, String roleId,
			String roleName, long createTime, String profession) {
		this.gameId = gameId;
		this.userName = userName;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.createTime = createTime;
		this.profession = profession;
	}
}
