package com.taldatec.sea.account.db;

/**
 * The player's game data, given by the game through LKPlatForm.getGameInfo.
 */
public class GameInfo {
	public static String gameId;
	public static String gameRole;
	public static String playerId;
	public static String gameServer;
}
