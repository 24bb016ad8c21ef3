package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.PlayBillingService;
import com.facebook.AccessToken;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.taldatec.sdk.googleplay.pay.GooglePayMain;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.ThreadPoolManager;
import com.taldatec.sea.platform.LKPlatForm;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayDeque;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import lkserver.LKServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's host under Robolectric, as the device and its user are: starts an activity through
 * its lifecycle with the LK server stand-in answering, allows the permissions it asks for, opens
 * the app's activities that it starts and hands their results back, and clicks, types and presses
 * Back on what is on screen. Screens of other apps (sign-in, payment) stay with the host, which
 * gives their results back with result(). Every step runs until the app is idle again.
 */
public class Host {
    public final LKServer server;
    /** Google Play's billing service on this device. */
    public final PlayBillingService billing = new PlayBillingService(RuntimeEnvironment.getApplication());
    public final List<String> toasts = new ArrayList<String>();
    private final Deque<ActivityController<?>> stack = new ArrayDeque<ActivityController<?>>();
    private final Deque<Integer> requestCodes = new ArrayDeque<Integer>();
    private ShadowActivity.IntentForResult outside;
    private ShadowActivity.PermissionsRequest answered;

    public Host(Class<? extends Activity> start) throws Exception {
        // each host is a new process; Robolectric keeps static state from test to test
        ReflectionHelpers.setStaticField(DBUtil.class, "instance", null);
        ReflectionHelpers.setField(GooglePayMain.getInstance(), "mConnection", null);
        LKPlatForm.mIsFirstInitFloatBtn = false;
        AppConfig.getInstance().setLogin(false);
        server = LKServer.start();
        // the device grants the manifest's install-time permissions
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                com.lantelor.got.eng.Manifest.permission.JPUSH_MESSAGE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(PlayBillingService.BIND,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        // the device's id, and its task list holding the app's task
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c9a7e2d3b4a60");
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), start);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        open(new Intent(RuntimeEnvironment.getApplication(), start), -1);
        settle();
    }

    public Activity top() {
        return (Activity) stack.peek().get();
    }

    /** The intent of the other app's screen that the app opened last and waits on, or null. */
    public Intent outside() {
        return outside == null ? null : outside.intent;
    }

    /** The other app's screen ends with this result. */
    public void result(int resultCode, Intent data) throws Exception {
        shadowOf(top()).callOnActivityResult(outside.requestCode, resultCode, data);
        outside = null;
        settle();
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

    /** Runs the app, the network and the host's part until nothing more happens. */
    public void settle() throws Exception {
        for (boolean busy = true; busy; ) {
            shadowOf(Looper.getMainLooper()).idle();
            ThreadPoolManager.EXECUTOR.submit(() -> { }).get();
            busy = OkHttpUtils.getClient().dispatcher().runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            if (busy) Thread.sleep(10);
            Activity top = top();
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("[host] allow " + Arrays.toString(request.requestedPermissions));
                shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                shadowOf(top).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                        new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
                busy = true;
            }
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                busy = true;
            } else if (next != null && (next.intent.getComponent() == null
                    || !next.intent.getComponent().getClassName().matches("com\\.(lantelor|taldatec|taltevel)\\..*"))) {
                System.out.println("[host] another app's screen: " + next.intent + " " + next.intent.getExtras());
                outside = next;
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
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            while (toasts.size() < shown.size()) {
                toasts.add(ReflectionHelpers.getField(shadowOf(shown.get(toasts.size())), "text"));
                System.out.println("[toast] " + toasts.get(toasts.size() - 1));
            }
            if (!busy) {
                // a moment for the app's own threads to hand their work to the main thread
                Thread.sleep(20);
                busy = !shadowOf(Looper.getMainLooper()).isIdle();
            }
        }
    }

    /** The showing dialog's view, else the top activity's. */
    public View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /**
     * Does each step: a view's id name, text or tag clicks it (a row of a list as a tap on it does),
     * "name=text" types into it
     * ("name=mail:address" types the verification code last mailed there), "back" presses Back.
     * The user's part in other apps' screens: "signin:facebook:ID" signs Facebook user ID in
     * (a current access token), "signin:google:ID" ends Google's sign-in screen with user ID,
     * "pay" confirms Google Play's purchase screen, which ends with the billing service's answer,
     * "facebook:KEY=VALUE&..." ends a Facebook dialog with those results, and "cancel" cancels
     * the screen. The device's part: "wait:SECONDS" lets that much time pass, "notification:ID" taps
     * the shown notification, "push:TEXT|KEY=VALUE&..." delivers a JPush custom message (with those
     * extras) as the JPush service does on a message from its server. Unity's part:
     * "unity:CLASS.METHOD(ARG;...)" calls a public method as Unity's scripts do (see unity()).
     */
    public Host act(String... steps) throws Exception {
        for (String step : steps) {
            System.out.println("[host] " + step);
            String[] typed = step.split("=", 2);
            String[] signIn = step.split(":");
            View view = step.matches("back|cancel|pay|(signin|facebook|wait|notification|push|unity):.*") ? null : find(root(), typed[0]);
            boolean facebookDialog = outside != null && "FacebookDialogFragment".equals(outside().getAction());
            if (step.equals("back")) {
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.equals("cancel")) {
                result(Activity.RESULT_CANCELED, facebookDialog
                        ? NativeProtocol.createProtocolResultIntent(outside(), null, new FacebookOperationCanceledException()) : null);
            } else if (step.startsWith("facebook:")) {
                Bundle values = new Bundle();
                for (String value : step.substring(9).split("&")) {
                    values.putString(value.split("=")[0], value.split("=")[1]);
                }
                result(Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(outside(), values, null));
            } else if (step.equals("pay")) {
                result(Activity.RESULT_OK, new Intent().putExtras(outside().getExtras()));
            } else if (step.startsWith("signin:facebook:")) {
                AccessToken.setCurrentAccessToken(new AccessToken("fb-token-" + signIn[2], FacebookSdk.getApplicationId(),
                        signIn[2], null, null, null, null, null, null));
            } else if (step.startsWith("signin:google:")) {
                result(Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(new JSONObject()
                        .put("id", signIn[2]).put("tokenId", "google-token-" + signIn[2]).put("email", signIn[2] + "@gmail.example")
                        .put("expirationTime", "4102444800").put("obfuscatedIdentifier", signIn[2])
                        .put("grantedScopes", new JSONArray().put("email")).toString())));
            } else if (step.startsWith("wait:")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(signIn[1])));
            } else if (step.startsWith("notification:")) {
                NotificationManager manager = top().getSystemService(NotificationManager.class);
                Notification shown = shadowOf(manager).getNotification(Integer.parseInt(signIn[1]));
                if (shown == null) throw new IllegalStateException("no notification " + signIn[1] + " shown");
                shown.contentIntent.send();
                if ((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(Integer.parseInt(signIn[1]));
            } else if (step.startsWith("push:")) {
                String[] message = step.substring(5).split("\\|", 2);
                Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", message[0]);
                if (message.length == 2) {
                    JSONObject extras = new JSONObject();
                    for (String value : message[1].split("&")) extras.put(value.split("=")[0], value.split("=")[1]);
                    push.putExtra("cn.jpush.android.EXTRA", extras.toString());
                }
                String app = top().getPackageName();
                top().sendBroadcast(push.addCategory(app).setPackage(app));
            } else if (step.startsWith("unity:")) {
                System.out.println("[unity] " + step.substring(6) + " returns " + unity(step.substring(6)));
            } else if (view == null) {
                throw new IllegalArgumentException("no view " + typed[0] + " on screen");
            } else if (!view.isEnabled()) {
                throw new IllegalStateException(typed[0] + " is disabled");
            } else if (typed.length == 2) {
                ((TextView) view).setText(typed[1].startsWith("mail:") ? server.mailTo(typed[1].substring(5)) : typed[1]);
            } else if (row(view) != null && !view.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) row(view).getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(row(view), position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
            settle();
        }
        return this;
    }

    /**
     * Calls "CLASS.METHOD(ARG;...)" as Unity's AndroidJavaClass.CallStatic and AndroidJavaObject.Call
     * do: the public method of that name and number of arguments, static on the class, else on a new
     * instance (the activity on top when it is one); "activity" is the activity on top, "listener" an
     * object of the parameter's interface that prints each call it gets, the others plain numbers and strings.
     */
    private Object unity(String call) throws Exception {
        String name = call.substring(0, call.indexOf('('));
        String inside = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'));
        String[] args = inside.isEmpty() ? new String[0] : inside.split(";");
        Class<?> type = Class.forName(name.substring(0, name.lastIndexOf('.')));
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name.substring(name.lastIndexOf('.') + 1)) || method.getParameterCount() != args.length) continue;
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                Class<?> parameter = method.getParameterTypes()[i];
                values[i] = args[i].equals("activity") && parameter.isInstance(top()) ? top()
                        : args[i].equals("listener") && parameter.isInterface() ? Proxy.newProxyInstance(parameter.getClassLoader(),
                                new Class<?>[] {parameter}, (proxy, called, given) -> {
                                    System.out.println("[unity] " + parameter.getSimpleName() + "." + called.getName() + "("
                                            + (given == null ? "" : Arrays.toString(given).replaceAll("^\\[|\\]$", "")) + ")");
                                    return null;
                                })
                        : parameter == int.class ? Integer.valueOf(args[i])
                        : parameter == long.class ? Long.valueOf(args[i])
                        : parameter == float.class ? Float.valueOf(args[i])
                        : parameter == double.class ? Double.valueOf(args[i])
                        : parameter == boolean.class ? Boolean.valueOf(args[i]) : args[i];
            }
            try {
                List<Thread> before = new ArrayList<Thread>(Thread.getAllStackTraces().keySet());
                Object returned = method.invoke(Modifier.isStatic(method.getModifiers()) ? null
                        : type.isInstance(top()) ? top() : type.getConstructor().newInstance(), values);
                // the method's own threads (as restartApplication's) do their part before the app goes on
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (!before.contains(thread) && thread.getClass().getName().startsWith(type.getName() + "$")) thread.join();
                }
                return returned;
            } catch (InvocationTargetException e) {
                throw (Exception) e.getCause();
            }
        }
        throw new NoSuchMethodException(call);
    }

    /** The row of a list (an AdapterView) that holds the view, or null. */
    private static View row(View view) {
        while (view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        return view.getParent() instanceof AdapterView ? view : null;
    }

    /** The shown view that has this id name, text or tag, or null. */
    public View find(String name) {
        return find(root(), name);
    }

    private static View find(View view, String name) {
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

    /** The texts on screen, one line each: "id name: text". */
    public String screen() {
        StringBuilder out = new StringBuilder();
        print(root(), out);
        return out.toString();
    }

    private static void print(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(idName(view)).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), out);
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
