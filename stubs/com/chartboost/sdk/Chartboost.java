// Stand-in for the Chartboost ad SDK (ad service, not rebuilt): it logs the calls it gets.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
    public static void onStart(Activity activity) {
        Log.i("Chartboost", "onStart " + activity.getClass().getName());
    }
}
