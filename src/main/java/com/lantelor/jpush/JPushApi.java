/*
 * Static bridge that starts JPush once and schedules or cancels local notifications against the
 * current Unity activity's application context. SetLatestNotificationNumber does nothing until
 * Init has run, but the local notification calls do not check it.
 */
package com.lantelor.jpush;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.unity3d.player.UnityPlayer;

public class JPushApi {
	/**
	 * Set by Init and never reset, so every Init call after the first does nothing.
	 */
	private static Boolean m_isInit = false;
	
	public static void Init(){
		if(!m_isInit){
			Logger.d("JPush","Init");
			JPushInterface.setDebugMode(true);
			JPushInterface.init(UnityPlayer.currentActivity.getApplicationContext());
			m_isInit = true;
		}
	}
	
	public static void SetLatestNotificationNumber(int number){
		if(m_isInit){
			JPushInterface.setLatestNotificationNumber(UnityPlayer.currentActivity.getApplicationContext(),
				number);
		}
	}
	
	public static void ClearLocalNotification(int id){
		JPushInterface.removeLocalNotification(UnityPlayer.currentActivity.getApplicationContext(),id);
	}
	
	public static void AddLocalNotification(int id,String title,String content,long delayTime){
		Logger.d("JPush","AddLocalNotification id:" + id + " title:" + title + "content:" + content);
		// The id is removed first, so adding a repeated id replaces the pending notification
		// instead of adding another.
		JPushInterface.removeLocalNotification(UnityPlayer.currentActivity.getApplicationContext(), id);
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setTitle(title);
        ln.setContent(content);
        ln.setNotificationId(id);
        // delayTime is in seconds: a value of 60 becomes the current time plus 60000 ms.
        ln.setBroadcastTime(System.currentTimeMillis() + 1000 * delayTime);
        JPushInterface.addLocalNotification(UnityPlayer.currentActivity.getApplicationContext(), ln);
	}
}
