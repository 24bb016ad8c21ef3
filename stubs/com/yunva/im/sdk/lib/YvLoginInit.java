// Stand-in for the Yunva voice-chat SDK (sign-in service, not rebuilt): it logs the init it gets.
package com.yunva.im.sdk.lib;

import android.app.Application;
import android.util.Log;

public class YvLoginInit {
    public static void initApplicationOnCreate(Application application, String appId, long timeout) {
        Log.i("YvLoginInit", "initApplicationOnCreate appId=" + appId + " timeout=" + timeout);
    }
}
