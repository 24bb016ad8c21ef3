// Stand-in for the Unity engine's player (host program, not rebuilt): only the activity that
// Unity scripts run in, which the game's static helpers reach through currentActivity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
