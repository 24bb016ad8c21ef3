// Stand-in for the JPush client (outside code, not served). Remote push needs JPush's servers and
// is not here; local notifications are real: each is posted through Android's
// NotificationManager at its broadcast time, can be removed by id, and no more than the latest
// number set are kept on show. It sends the app what the JPush client sends: at init the
// registration (when the id is first made) and the connection; when a notification shows, that it
// was received; and its content intent sends that it was opened. Each broadcast goes to this app's
// package with the package as category, as the receiver's filter in the manifest names it.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String CHANNEL_ID = "jpush_local";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<Long, Runnable> PENDING = new HashMap<Long, Runnable>();
    private static final LinkedList<Long> SHOWN = new LinkedList<Long>();
    private static int latestNumber = Integer.MAX_VALUE;
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers this device once; the id stays across starts. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("registrationId")) {
            prefs.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).apply();
            context.sendBroadcast(toApp(context, new Intent("cn.jpush.android.intent.REGISTRATION")
                    .putExtra("cn.jpush.android.REGISTRATION_ID", getRegistrationID(context))));
        }
        context.sendBroadcast(toApp(context, new Intent("cn.jpush.android.intent.CONNECTION")
                .putExtra("cn.jpush.android.CONNECTION_CHANGE", true)));
        if (debugMode) Log.d(TAG, "init, registration id " + getRegistrationID(context));
    }

    /** The id given by init, or "" before it. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void setLatestNotificationNumber(Context context, int number) {
        latestNumber = number;
        trim(manager(context));
    }

    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context app = context.getApplicationContext();
        final long id = notification.getNotificationId();
        removePending(id);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                PENDING.remove(id);
                show(app, notification);
            }
        };
        PENDING.put(id, show);
        long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
        HANDLER.postAtTime(show, SystemClock.uptimeMillis() + delay);
        if (debugMode) Log.d(TAG, "local notification " + id + " in " + delay + " ms");
    }

    public static void removeLocalNotification(Context context, long id) {
        removePending(id);
        SHOWN.remove(id);
        manager(context).cancel((int) id);
    }

    private static void removePending(long id) {
        Runnable pending = PENDING.remove(id);
        if (pending != null) HANDLER.removeCallbacks(pending);
    }

    private static void show(Context context, JPushLocalNotification notification) {
        NotificationManager manager = manager(context);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setWhen(notification.getBroadcastTime())
                .setAutoCancel(true);
        long id = notification.getNotificationId();
        builder.setContentIntent(PendingIntent.getBroadcast(context, (int) id, toApp(context,
                new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.NOTIFICATION_ID", (int) id)),
                PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify((int) id, builder.build());
        context.sendBroadcast(toApp(context, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", (int) id)));
        SHOWN.remove(id);
        SHOWN.add(id);
        trim(manager);
    }

    private static void trim(NotificationManager manager) {
        while (SHOWN.size() > latestNumber) {
            manager.cancel(SHOWN.removeFirst().intValue());
        }
    }

    /** The intent as JPush sends it to the app: to its package, with the package as category. */
    private static Intent toApp(Context context, Intent intent) {
        return intent.addCategory(context.getPackageName()).setPackage(context.getPackageName());
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
