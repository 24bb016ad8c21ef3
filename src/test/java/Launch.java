import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host of the README's start commands: starts the activity named by -Dlaunch through its
 * lifecycle, answers its permission requests with "allow", opens the activities it starts and
 * hands their results back, then works through -Dclick (comma-separated steps: a view's id name,
 * text or tag to click, "name=text" to type, "back" to press Back), printing the app's log, its
 * toasts and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private final Deque<ActivityController<?>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private ShadowActivity.PermissionsRequest answered;
    private int toasts;

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (!line.contains("/LifecycleMonitor:")) super.println(line);
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(System.getProperty("launch")));
        open(intent, -1);
        settle();
        for (String step : System.getProperty("click", "").split(",")) {
            if (!step.isEmpty()) {
                System.out.println("[host] " + step);
                act(step.trim());
                settle();
            }
        }
        System.out.println("[host] on screen: " + top().getClass().getName());
        print(root());
    }

    private Activity top() {
        return (Activity) stack.peek().get();
    }

    private void open(Intent intent, int requestCode) throws Exception {
        if (!stack.isEmpty() && top().isFinishing()) {
            stack.pop().pause().stop().destroy();
            requestCodes.pop();
        } else if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup());
        requestCodes.push(requestCode);
    }

    /** Runs the main looper and the host's part until nothing more happens. */
    private void settle() throws Exception {
        for (boolean busy = true; busy; ) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Activity top = top();
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("[host] allow " + Arrays.toString(request.requestedPermissions));
                shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                shadowOf(top).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                        new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
                busy = true;
            }
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                busy = true;
            } else if (next != null && next.intent.getComponent() == null) {
                System.out.println("[host] no activity here for " + next.intent);
            } else if (next != null) {
                System.out.println("[host] opens " + next.intent.getComponent().getClassName());
                open(next.intent, next.requestCode);
                busy = true;
            } else if (top.isFinishing() && stack.size() > 1) {
                ActivityController<?> done = stack.pop();
                int requestCode = requestCodes.pop();
                done.pause();
                if (requestCode >= 0) {
                    shadowOf(top()).callOnActivityResult(requestCode, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                stack.peek().resume();
                done.stop().destroy();
                busy = true;
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private void act(String step) {
        if (step.equals("back")) {
            top().onBackPressed();
            return;
        }
        String[] typed = step.split("=", 2);
        View view = find(root(), typed[0]);
        if (view == null) throw new IllegalArgumentException("no view " + typed[0] + " on screen");
        if (typed.length == 2) {
            ((TextView) view).setText(typed[1]);
        } else {
            view.performClick();
        }
    }

    private View find(View view, String name) {
        if (!view.isShown()) return null;
        if (name.equals(idName(view)) || name.equals(view.getTag())
                || (view instanceof TextView && name.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[screen] " + idName(view) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
