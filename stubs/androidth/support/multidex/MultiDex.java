// Stand-in for the multidex installer (device runtime, not rebuilt): on the JVM every class is on
// one class path, so there are no secondary dex files to load.
package androidth.support.multidex;

import android.content.Context;
import android.util.Log;

public class MultiDex {
    public static void install(Context context) {
        Log.i("MultiDex", "install " + context.getPackageName());
    }
}
