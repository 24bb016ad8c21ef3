import host.Host;
import host.ProcessMemory;

import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: starts the activity named by -Dlaunch in the Host, works through
 * the comma-separated steps of -Dclick (see Host.act), and prints the app's log, its toasts and
 * the texts on screen. The device reads the process's memory as ProcessMemory gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessMemory.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        // what the app logged from its start, before the stream was set
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg);
        }
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (!line.contains("/LifecycleMonitor:")) super.println(line);
            }
        };
        Host host = new Host(Class.forName(System.getProperty("launch")).asSubclass(android.app.Activity.class));
        for (String step : System.getProperty("click", "").split(",")) {
            if (!step.trim().isEmpty()) host.act(step.trim());
        }
        System.out.println("[host] on screen: " + host.top().getClass().getName() + "\n" + host.screen());
    }
}
