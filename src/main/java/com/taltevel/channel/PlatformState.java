/*
 * Connects a game to a channel login platform, Google Play payments, a separate payment activity
 * and Facebook app events and game requests, all through one shared instance. init must run first:
 * it stores the activity and init listener that later config reads, payments and event logging
 * rely on, and it creates the Facebook event logger on the UI thread. Login, logout and payment
 * results go to the caller's listener and also to PluginInterface. pay picks its route from the
 * property.cfg asset, and the host activity must pass its results to handleActivityResult so that
 * invite, Google and MOL callbacks fire.
 */
package com.taltevel.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.taldatec.sdk.googleplay.pay.GooglePayMain;
import com.taldatec.sdk.googleplay.pay.LKPayListener;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;
import com.lk.facebook.utils.FBClient;
import com.taltevel.helper.FBInviteListener;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PlayMainActivity;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PlatformState {
    
    /**
     * Set by init; getPropertyParam and payByMol use it, so config reads before init fall into the
     * catch and return an empty string.
     */
    private Activity mActivity;
    /**
     * Kept from init so the switch-account callback registered there can report to it later.
     */
    private Listener.InitListener mInitListener;
    /**
     * Replaced on every invite call and null until the first one; handleActivityResult forwards
     * results only to the most recent callbackManager.
     */
    GameRequestDialog requestDialog;
    CallbackManager callbackManager;
    /**
     * Assigned inside init's UI-thread runnable, so it can still be null just after init returns;
     * each event method catches the resulting exception instead of crashing.
     */
    private AppEventsLogger logger;
    private String TAG = "LK_Platform";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the fields below.
     */
    private static final PlatformState _instance = new PlatformState();
    public static PlatformState getInstance() {
        return _instance;
    }
    /**
     * Used to start the MOL activity, but handleActivityResult tells MOL results apart by
     * resultCode alone, not by this request code.
     */
    protected static final int requestCode = 101;
    /**
     * Result codes that handleActivityResult matches when the returning intent is not null.
     */
    private static final int MOL_PAY_SUCCESS_RESULTCODE=11;
    private static final int MOL_PAY_FAILED_RESULTCODE=22;
    private static final int MOL_PAY_CANCEL_RESULTCODE=33;
    private static final int PAY_CANCEL_RESULTCODE=77;
    private static final int PSC_PAY_SUCCESS_RESULTCODE=1001;
    private static final int PSC_PAY_FAILED_RESULTCODE=1002;
    /**
     * Holds the route chosen by the latest pay call; handleActivityResult forwards results to
     * Google only while it is "google".
     */
    private String payWay;
    private String rsaKey;
    /**
     * Each pay call replaces this, so the Google callbacks and MOL results of an earlier purchase
     * report to the newest listener.
     */
    private Listener.PayListener payListener;
    /**
     * Sent to the MOL activity as its environment flag; init overwrites the true default.
     */
    private boolean isReleaseEnvir=true;
    public interface BackKeyListener {
        public boolean onBackKey();
    }
    public void init(final Activity activity, final Listener.InitListener listener) {
        Log.i(TAG, "lk_sdk_init");
        this.mInitListener = listener;
        this.mActivity = activity;
        // Becomes true only for the exact value "true"; "false", a missing key (null) or an
        // unreadable file ("") all give false.
        isReleaseEnvir="true".equals(getPropertyParam("is_release"));
        // SDK setup runs on the UI thread, so the logger and the platform callbacks exist only
        // after this runnable has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            	GooglePayMain.getInstance().initGooglePlay(mActivity);
                //初始化Facebook
                FBClient.getInstance().init(activity);
                logger = AppEventsLogger.newLogger(activity);
                
        		//设置应用ID
        		LKPlatForm.LKInit(activity, User.gameId, new LKListener.LKInitListener() { 

        			@Override
        			public void onInitFinish() {
        				if(listener != null){
        					// On success the listener always gets a new InitInfo(false, false),
        					// and nothing from the platform goes into it.
        					InitInfo initInfo = new InitInfo(false,false);
                            listener.onInitSuccess(initInfo);
        				}

        			}

        			@Override
        			public void onInitFailed(String arg0) {
        				//初始化失败
        				if(listener != null){
        					listener.onInitFailed(arg0);
        				}
        			}

        			@Override
        			public void onLogoutSuccess() {
        				listener.onLogoutSuccess();
        			}
        		});

        		//设置切换帐号监听者
        		LKPlatForm.setSwitchAccountListener(new LKListener.LKSwitchListener(){

        			@Override
        			public void onSwitchAccountSuccess(String passport, String token) {
                        AuthInfo authInfo = new AuthInfo(passport,token);
                        mInitListener.onSwitchAccountSuccess(authInfo);
        			}

        			@Override
        			public void onSwitchAccountFailed(String arg0) {
        			}
        		});
            }
        });
    }

    /**
     * Starts the platform login on the UI thread and sends its result to both the caller's
     * listener and PluginInterface.
     */
    public void login(final Activity activity, final Listener.LoginListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "begin_login!");
                LKPlatForm.LKLogin(activity, new LKListener.LKLoginListener() {
            		
            		@Override
            		public void onLoginSuccess(String uid, String token, String thirdUserId) {
                        // Order on success: build AuthInfo with the third-party id, notify the
                        // game, notify PluginInterface, then log the fb_login_success event.
                        AuthInfo authInfo = new AuthInfo(uid,token);
                        authInfo.setThirdUserId(thirdUserId);
            			Log.i("LK", "-------uid:" + uid + ",thirdUid=" + thirdUserId);
                        listener.onLoginSuccess(authInfo);
                        Logger.d("authInfo:" + authInfo.toString());
                        PluginInterface.getInstance().notifyLoginSuccess(authInfo);
                        Logger.d("login success");
                        //记录facebook登录事件
                        fbTrackEvent(activity,"fb_login_success",new Bundle());
            		}
            		
            		@Override
            		public void onLoginFailed(String arg0) {
            			// The game listener gets a cancel even on failure; only PluginInterface
            			// receives the failure message.
            			listener.onLoginCancel();
                        PluginInterface.getInstance().notifyLoginFailed(arg0);
                        Logger.d(arg0);
            		}
            		
            		@Override
            		public void onLoginCancel() {
            			listener.onLoginCancel();
            			PluginInterface.getInstance().notifyLoginFailed("Login cancle!");
            			Logger.d("onLoginCancel");
            		}
            	});
            }
        });
    }
    /**
     * urlType 0 picks the prepay key and any other value the callback key; mol_is_online chooses
     * release or debug keys, so urlType 1 with "true" reads amazon_callback_release_url.
     */
    private String  getAmazonPrePayUrl(int urlType){
    	Properties prop = new Properties();
    	String  prePayUrl="";
		// If the asset cannot be read, prop stays empty, isOnline is null, neither branch runs and
		// the method returns "".
		try (InputStream in = mActivity.getAssets().open("property.cfg")) {
			prop.load(in);
		} catch (IOException e) {
			Log.e("LK_Platform", "not find property.cfg file on assets dir !");
			e.printStackTrace();
		} 
		try {
			String isOnline=prop.getProperty("mol_is_online");
			if("true".equals(isOnline)){
				 prePayUrl=prop.getProperty(urlType==0?"amazon_prepay_release_url":"amazon_callback_release_url");
			}else if("false".equals(isOnline)){
				 prePayUrl=prop.getProperty(urlType==0?"amazon_prepay_debug_url":"aamazon_callback_debug_url");
			}
		} catch (Exception e) {
			Log.e("LK_Platform", "Exception: not find publicKey or  on property.cfg file !");
		}
		return prePayUrl;
	}
    /**
     * Opens and parses property.cfg again on each call, which means a changed asset is read afresh
     * every time.
     */
    private String getPropertyParam(String param){
    	Properties prop = new Properties();
		try (InputStream in = mActivity.getAssets().open("property.cfg")) {
			prop.load(in);
			// Properties.getProperty returns null for a missing key, while a read failure returns
			// ""; callers compare with "true".equals or the route strings, so both count as unset.
			return prop.getProperty(param);
		} catch (IOException e) {
			Log.e("LK_Platform", "not find property.cfg file on assets dir !");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("LK_Platform", "Exception: not find publicKey or  on property.cfg file !");
		}
		return "";
    }
    /**
     * Logs an add-to-cart event, reads the payment method and key, and then starts the matching
     * purchase flow on the UI thread.
     */
    public void pay(final Activity activity, final PayParams payParams, final Listener.PayListener listener) {
    	payListener=listener;    	//记录facebook的埋点事件（加入购物车）
    	// A non-numeric amount makes Double.valueOf throw inside facebookTrackEventAddPay, where
    	// it is caught, so the payment still goes ahead.
    	facebookTrackEventAddPay(payParams.getAmount(),payParams.getProductName(),payParams.getProductId());
    	// The route comes from the asset on every payment, not from init.
    	payWay=getPropertyParam("lk_America_pay_method");
    	rsaKey=getPropertyParam("publicKey");
    	Logger.i("支付方式："+payWay+"，公钥："+rsaKey);
    	if("mol".equals(payWay)){
    		mActivity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				// The MOL path launches from mActivity, which is the activity stored by init,
    				// not the one passed in.
    				payByMol(payParams);
    			}
    		});
    	    }else if("google".equals(payWay)){
	    	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					payByGoogle(activity,payParams);
				}
			});
	    	}else if("amazon".equals(payWay)){
	    		activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
					}
				});
	    	}else if("psc".equals(payWay)){
	    		activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
					}
				});
	    	}
        
     }
    
	/**
	 * Sends the purchase fields as intent extras; the activity's answer returns through
	 * handleActivityResult, which reads back amount, productId, productName, goodsNum,
	 * gameCustomInfo and molData1.
	 */
	private void payByMol(final PayParams payParams) {
		Intent intent = new Intent(mActivity, PlayMainActivity.class);
	     intent.putExtra("amount", payParams.getAmount());
	     intent.putExtra("productId", payParams.getProductId());
	     intent.putExtra("productName", payParams.getProductName());
	     intent.putExtra("productDesc",payParams.getProductName());
	     intent.putExtra("goodsNum",payParams.getGoodsNum());
	     intent.putExtra("gameCustomInfo", payParams.getAttach());
	     // Taken from the is_release value that init read.
	     intent.putExtra("isReleaseEnvir", isReleaseEnvir);//true=正式环境 false=测试环境
	     mActivity.startActivityForResult(intent, requestCode);
	}
	/**
	 * Uses the User fields for channel user, server, game and role, so they must be filled in
	 * before a Google payment.
	 */
	private void payByGoogle(final Activity activity,final PayParams payParams){
		Logger.i("channelUserId:"+User.channelUserId+",serverId:"+User.serverId+",gameId:"+User.gameId);
		GooglePayMain.getInstance().pay(payParams.getProductId(), User.channelUserId, User.serverId, User.gameId,
				User.roleId, payParams.getProductName(), "",
				payParams.getAttach(),payParams.getProductDesc(),    		       
                new LKPayListener() {
                    
                    @Override
                    public void onSuccess(String msg) {
                        Logger.d("pay Success...");

                        //记录facebook支付成功的埋点事件
                        PlatformState.getInstance().facebookTrackEventPay(payParams.getAmount(),payParams.getProductName(),payParams.getProductId());

                        // The success message from Google is stored as the fifth PayInfo field,
                        // where the MOL path stores molData1.
                        PayInfo payInfo = new PayInfo(payParams.getAmount(),payParams.getAttach(),payParams.getProductId(),payParams.getProductName(),msg,payParams.getGoodsNum());
                        // Goes through the field instead of the pay argument, so it reaches
                        // whatever listener the latest pay call stored.
                        payListener.onPaySuccess(payInfo);
                        PluginInterface.getInstance().notifyPaySuccess(payInfo);
                    }
                    
                    @Override
                    public void onFailed(int i) {
                        Logger.d("pay Failed="+i);
                        // The numeric code becomes text, for example 3 becomes "code:3", for both
                        // the game and PluginInterface.
                        payListener.onPayFailed("code:"+i);
                        PluginInterface.getInstance().notifyPayFailed("code:"+i);
                        //记录facebook支付失败埋点事件
                        fbTrackEvent(activity,"fb_pay_fail",new Bundle());
                    }
                    
                    @Override
                    public void onCancel(String msg) {
                        Logger.d("pay onCancel...");
                        // The game sees a cancel, while PluginInterface receives it as a failure
                        // carrying the cancel message.
                        payListener.onPayCancel();
                        PluginInterface.getInstance().notifyPayFailed(msg);
                    }
                });
	}
    /**
     * Platform logout runs on the UI thread; only its callback notifies the listener and
     * PluginInterface.
     */
    public void logout(final Activity activity, final Listener.LogoutListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LKPlatForm.LKLogout(activity, new LKListener.LKLogoutListener() {
                    
                    @Override
                    public void onLogout() {
                        Logger.i(TAG, "logout!");
                        listener.onLogoutSuccess();
                        PluginInterface.getInstance().notifyLogout();
                    }
                });
            }
        });
        
    }

    /**
     * The param argument is ignored, and the platform call is made on the calling thread.
     */
    public void userCenter(final Activity activity, String param){
        Logger.d("open userCenter...");
        LKPlatForm.LKUserCenter(activity);
    }

    /**
     * Reports success at once without calling any platform exit.
     */
    public void exit(final Activity activity, final Listener.ExitListener listener) {
        Logger.d("exit...");
        listener.onExitSuccess();
    }

    public void fbTrackEvent(final Context activity,final String eventName,final Bundle eventValues) {
        // This line is outside the try, so eventValues must not be null; it only logs the value
        // stored under key "a".
        Logger.d("fbTrackEvent:eventName="+eventName+",eventValues="+eventValues.getString("a"));
        try {
            logger.logEvent(eventName,eventValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs the added-payment-info event with the amount parsed as its value (for example "4.99"
     * gives 4.99) and productId under the content-type parameter; the product name is only written
     * to the debug log.
     */
    public void facebookTrackEventPay(String amount,String product,String productId) {
        Logger.d("facebookTrackEventPay:amount="+amount+",product="+product);
        try {
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,productId);
            logger
                    .logEvent(
                            AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO,Double.valueOf(amount),parameters);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same shape as facebookTrackEventPay but logs the added-to-cart event; pay calls it before
     * any payment starts.
     */
    private void facebookTrackEventAddPay(String amount,String product,String productId) {
        Logger.d("facebookTrackEventAddPay:amount="+amount+",productId="+productId);
        try {
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,productId);
            logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART,Double.valueOf(amount),parameters);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void facebookTrackEventRegister() {
        try {
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onStart(final Activity activity){
        Logger.d("onStart...");

    }

    public void onStop(Activity activity){
        Logger.d("onStop...");
    }

    public void onResume(final Activity activity){
        Logger.d("onResume...");
        // Checks the stored init activity, not the argument, so before init neither SDK is
        // resumed.
        if(mActivity!=null) {
            try {
                //激活FB事件统计
                FBClient.getInstance().onResume(activity);
                LKPlatForm.onResume();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void onPause(Activity activity){
        Logger.d("onPause...");
        // Unlike onResume, this checks the argument rather than whether init has run.
        if(activity!=null) {
            try {
                //解除激活FB事件统计
                FBClient.getInstance().onPause(activity);
                LKPlatForm.onPause();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void onDestory(Activity activity){
        Logger.d("onDestory...");
        // Everything sits in one try, so if an earlier release throws, the later ones are skipped.
        try{
            FBClient.getInstance().release();
            LKPlatForm.onDestroy();
            GooglePayMain.getInstance().dispose(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new CallbackManager and dialog on each call; the result only arrives once the host
     * passes its activity results to handleActivityResult.
     */
    public void invite(final Activity activity,final String title,final String message,final String redirect_uri,final FBInviteListener inviteListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d("facebookInvitation...");
                    Logger.d("title=" + title +",message="+message+",redirect_uri="+redirect_uri);
                    callbackManager=CallbackManager.Factory.create();
                    requestDialog=new GameRequestDialog(activity);
                    requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                        @Override
                        public void onSuccess(GameRequestDialog.Result result) {
                            Logger.d("facebool invite onSuccess="+result.toString());
                            String id = result.getRequestId();
                            Logger.d("RequestId:"+id);
                            // Each recipient id is logged, and then the whole list goes to the
                            // listener.
                            List<String> list=result.getRequestRecipients();
                            for(int i = 0 ; i < list.size();i++){
                                Logger.i("LK Invite fbid:" + list.get(i));
                            }
                            inviteListener.onInviteSuccess(list);
                        }

                        @Override
                        public void onCancel() {
                            Logger.d("facebool invite result onCancel");
                            // Both cancel and error are reported the same way, as onInviteFailed
                            // with no details.
                            inviteListener.onInviteFailed();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Logger.d("facebool invite error="+error.toString());
                            inviteListener.onInviteFailed();
                        }
                    });

                    ArrayList<String> recipients = new ArrayList<>();
                    GameRequestContent content;
                    // A non-empty redirect_uri becomes the single recipient of the request;
                    // otherwise the content has no recipients set.
                    if(!TextUtils.isEmpty(redirect_uri)) {
                        recipients.add(redirect_uri);
                        content = new GameRequestContent.Builder()
                                .setMessage(message)
                                .setTitle(title)
                                .setRecipients(recipients)
                                .build();
                    }else{
                        Logger.d("redirect_uri is null");
                        content = new GameRequestContent.Builder()
                                .setMessage(message)
                                .setTitle(title)
                                .build();
                    }
                    requestDialog.show(content);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands each result on in order: the invite CallbackManager, Google if the last payment route
     * was "google", FBClient, and finally the MOL and PSC result codes.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data){
    	Logger.i("handleActivityResult");
    	//Facebook邀请回调
    	if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if("google".equals(payWay)){
        try {
        GooglePayMain.getInstance().onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
        }
        try {
        	FBClient.getInstance().onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
         //MOL支付
         if (data != null) {
     		// Only resultCode is checked, so any activity that returns 11 with data counts as a
     		// MOL success and is built from its extras.
     		if(resultCode==MOL_PAY_SUCCESS_RESULTCODE){
     			if(payListener!=null){
     				Logger.i("pay success callback game");
     				PayInfo payInfo=new PayInfo(data.getStringExtra("amount"),data.getStringExtra("gameCustomInfo"),data.getStringExtra("productId"),
     						data.getStringExtra("productName"),data.getStringExtra("molData1"),data.getStringExtra("goodsNum"));
     				payListener.onPaySuccess(payInfo);
     				PluginInterface.getInstance().notifyPaySuccess(payInfo);
     			}
     		   }else if(resultCode==MOL_PAY_FAILED_RESULTCODE){
     			  // For resultCode 22 the failure reason is the molData1 extra, passed on
     			  // unchanged to both listeners.
     			  String reason = data.getStringExtra("molData1"); 
     			   if(payListener!=null){
     					Logger.i("pay failed callback game");
     					payListener.onPayFailed(reason);
     					PluginInterface.getInstance().notifyPayFailed(reason);
     					
     					}
     		   }else if(resultCode==MOL_PAY_CANCEL_RESULTCODE){
     			   Logger.i("MOL_PAY_CANCEL_RESULTCODE:33");
     			   if(payListener!=null){
     					Logger.i("pay cancel callback game");
     					payListener.onPayCancel();
     					PluginInterface.getInstance().notifyPayFailed("pay cancel");
     				 }
     		   }else if(resultCode==PSC_PAY_SUCCESS_RESULTCODE){
     			     PluginInterface.getInstance().notifyPaySuccess(null);
     		   }else if(resultCode==PSC_PAY_FAILED_RESULTCODE){
     			     PluginInterface.getInstance().notifyPayFailed("pay failed");
     		   }
     		 }
    }
}
