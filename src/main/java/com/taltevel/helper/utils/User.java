package com.taltevel.helper.utils;

/**
 * The game and the player that the plugin serves: the game id from init, the signed-in user from
 * login, server and role from entering the game.
 */
public class User {
	public static String gameId;
	public static String channelUserId;
	public static String serverId;
	public static String roleId;
}
