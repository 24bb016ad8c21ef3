// Stand-in for the Bugly crash-report agent (outside service, not rebuilt): it logs what it is told.
package com.tencent.bugly.agent;

import android.util.Log;

public class GameAgent {
    public static void setAppChannel(String channel) {
        Log.i("GameAgent", "setAppChannel " + channel);
    }

    public static void setAppVersion(String version) {
        Log.i("GameAgent", "setAppVersion " + version);
    }
}
