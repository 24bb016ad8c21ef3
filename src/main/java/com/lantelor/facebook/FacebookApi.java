/*
 * Sends named events and purchases to the Facebook app events logger, echoing each to the verbose
 * log first. The logger is built lazily from the current Unity activity's application context and
 * then reused.
 */
package com.lantelor.facebook;

import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookApi {
	private AppEventsLogger m_logger = null;
	private AppEventsLogger getLogger(){
		if(null == m_logger){
			m_logger = AppEventsLogger.newLogger(UnityPlayer.currentActivity.getApplicationContext());
		}
		return m_logger;
	}
	public void LogEvent(String eventName){
		Log.v("FacebookAppEvent",eventName);
		getLogger().logEvent(eventName);
	}

	public void LogPurchaseEvent(float price,String currency){
		Log.v("FacebookAppEvent",Float.toString(price)+currency);
		// Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217
		// currency, and then the purchase is not logged.
		getLogger().logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency));
	}
}
