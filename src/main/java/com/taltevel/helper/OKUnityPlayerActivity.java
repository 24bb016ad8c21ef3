package com.taltevel.helper;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The Unity player activity that a game's own activity extends.
 */
public class OKUnityPlayerActivity extends UnityPlayerActivity {
}
