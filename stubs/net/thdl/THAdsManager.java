// Stand-in for the THAdsManager ad SDK (ad service, not rebuilt): it logs the calls it gets.
package net.thdl;

import android.app.Activity;
import android.util.Log;

public class THAdsManager {
    public static void a(Activity activity) {
        Log.i("THAdsManager", "a " + activity.getClass().getName());
    }

    public static void b(String placement) {
        Log.i("THAdsManager", "b " + placement);
    }
}
