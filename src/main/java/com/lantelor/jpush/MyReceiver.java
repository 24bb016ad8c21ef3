/*
 * Receives JPush broadcast intents and only logs them. Each action is compared with a fixed set of
 * JPush action strings, and for a registration, custom message, notification, opened notification,
 * rich push callback or connection change, the matching extra is written to the log. printBundle
 * turns every extra into text for these log lines, and processCustomMessage reuses it. An
 * exception thrown while handling is caught and logged, so it does not leave onReceive.
 */
package com.lantelor.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before any branch, so a null extras bundle throws here and ends up
            // in the catch below.
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the notification id extra is missing.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            	// The connection flag defaults to false when the extra is missing, and the
            	// registration id is only fetched while connected.
            	boolean isConnected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE",false);
				if (isConnected) {
					String RegistrationID = JPushInterface.getRegistrationID(context);
					Logger.w(TAG, "RigstrationID" + RegistrationID);
				}
				Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + isConnected);
			} else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            // Catching Exception here covers a missing extra, a null bundle or a failing JPush
            // call for every action branch.
            Logger.e(TAG, "[MyReceiver] " + intent.getAction() + " handling failed: " + e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Three keys get their own handling: the notification id is read as an int, the connection
        // flag as a boolean, and the extra string is parsed as JSON with one line per field; any
        // other key prints its plain object value.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if(key.equals("cn.jpush.android.EXTRA")){
				// An empty or missing extra string adds no line at all to the output.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						// Each field line repeats the outer bundle key, so a field a with value 1
						// prints as key:cn.jpush.android.EXTRA, value: [a - 1].
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Malformed JSON adds nothing, and the loop goes on with the remaining keys.
					Logger.e(TAG, "Get message extra JSON error!");
				}

			} else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        // A bundle with no keys yields an empty string.
        return sb.toString();
    }

	//自定义消息处理方法，仅将其内容打印到日志
	private void processCustomMessage(Context context, Bundle bundle) {
		Logger.d(TAG, "[MyReceiver] processCustomMessage extras: " + printBundle(bundle));
	}
}
