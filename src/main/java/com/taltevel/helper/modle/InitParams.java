package com.taltevel.helper.modle;

/**
 * Init needs nothing from the game: the game id comes from the manifest's LK_GAME_ID meta-data.
 */
public class InitParams {
}
