package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.lk.facebook.listener.FBShareListener;
import com.lk.facebook.utils.FBClient;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.platform.LKPlatForm;
import com.taltevel.channel.PlatformState;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.CreateRoleParams;
import com.taltevel.helper.modle.EnterGameParams;
import com.taltevel.helper.modle.InitParams;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.modle.RoleUpdateParams;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

/**
 * What a game calls on the channel plugin; each call goes to PlatformState. The plugin keeps the
 * game and the player in User, and logs what it tells the game.
 */
public class PluginInterface {
	private static final PluginInterface INSTANCE = new PluginInterface();

	public static PluginInterface getInstance() {
		return INSTANCE;
	}

	public void onCreate(Activity activity) {
		Logger.d("onCreate " + activity.getClass().getName());
	}

	/** Starts the plugin for the game that the manifest's LK_GAME_ID meta-data names. */
	public void TALTEVELInit(Activity activity, InitParams params, Listener.InitListener listener) {
		User.gameId = AppEnviroment.getInstance().getMeteDataByKey(activity, "LK_GAME_ID");
		Logger.d("TALTEVELInit gameId=" + User.gameId);
		PlatformState.getInstance().init(activity, listener);
	}

	public void TALTEVELLogin(Activity activity, LoginParams params, Listener.LoginListener listener) {
		PlatformState.getInstance().login(activity, listener);
	}

	public void TALTEVELPay(Activity activity, PayParams params, Listener.PayListener listener) {
		PlatformState.getInstance().pay(activity, params, listener);
	}

	public void TALTEVELLogout(Activity activity, String reason, Listener.LogoutListener listener) {
		Logger.d("TALTEVELLogout " + reason);
		PlatformState.getInstance().logout(activity, listener);
	}

	public void TALTEVELUserCenter(Activity activity, String param) {
		PlatformState.getInstance().userCenter(activity, param);
	}

	public void TALTEVELExit(Activity activity, Listener.ExitListener listener) {
		PlatformState.getInstance().exit(activity, listener);
	}

	/** A new role counts as the player's registration in Facebook's app events. */
	public void TALTEVELCreateRole(CreateRoleParams params) {
		PlatformState.getInstance().facebookTrackEventRegister();
	}

	/** The player's server and role, for payments, customer service and the SDK. */
	public void TALTEVELEnterGame(EnterGameParams params) {
		User.serverId = params.getServerId();
		User.roleId = params.getRoleId();
		LKPlatForm.getGameInfo(User.gameId, params.getRoleName(), params.getRoleId(), params.getServerName());
	}

	public void TALTEVELUpdateLevel(RoleUpdateParams params) {
		Bundle level = new Bundle();
		level.putString(AppEventsConstants.EVENT_PARAM_LEVEL, String.valueOf(params.getRoleLevel()));
		PlatformState.getInstance().fbTrackEvent(null, AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, level);
	}

	/**
	 * Shares a link on Facebook; json holds shareType, linkUrl, shareTitle, imageUrl and
	 * shareContent.
	 */
	public void TALTEVELFacebookShare(Activity activity, String json, FBShareListener listener) {
		FBClient.getInstance().share(activity, json, listener);
	}

	/** Invites Facebook friends to the game; redirectUri, when given, is the friend to invite. */
	public void TALTEVELFacebookAppInviteWithApplinkURL(Activity activity, String title, String message,
			String redirectUri, FBInviteListener listener) {
		PlatformState.getInstance().invite(activity, title, message, redirectUri, listener);
	}

	public void onResume(Activity activity) {
		PlatformState.getInstance().onResume(activity);
	}

	public void onPause(Activity activity) {
		PlatformState.getInstance().onPause(activity);
	}

	public void onDestroy(Activity activity) {
		PlatformState.getInstance().onDestory(activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PlatformState.getInstance().handleActivityResult(requestCode, resultCode, data);
	}

	public void notifyLoginSuccess(AuthInfo authInfo) {
		User.channelUserId = authInfo.getChannelUserId();
		Logger.i("login success: " + authInfo);
	}

	public void notifyLoginFailed(String reason) {
		Logger.i("login failed: " + reason);
	}

	public void notifyPaySuccess(PayInfo payInfo) {
		Logger.i("pay success: " + payInfo);
	}

	public void notifyPayFailed(String reason) {
		Logger.i("pay failed: " + reason);
	}

	public void notifyLogout() {
		User.channelUserId = null;
		Logger.i("logout");
	}
}
