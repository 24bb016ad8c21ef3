// Stand-in for Unity's player activity (host program, not rebuilt): it makes itself the
// UnityPlayer.currentActivity, as the engine does, and renders nothing.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        Log.i("Unity", "player started in " + getClass().getName());
    }
}
