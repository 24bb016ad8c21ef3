package host;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** The device's memory reading of a process, which Robolectric leaves out: 51200 KB dirty. */
@Implements(ActivityManager.class)
public class ProcessMemory extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        info.dalvikPrivateDirty = 51200;
        return new Debug.MemoryInfo[] {info};
    }
}
