/*
 * Holds process-wide SDK settings: a lazily created singleton carries the app id, token and login
 * flag, and a static Config carries display and login switches built from the lksdk_america.cfg
 * asset. initConfig must run before getConfig returns anything but null; it loads the properties
 * and copies seven keys into a new Config. AppConfig and Config both implement Parcelable, so each
 * writeToParcel and its matching Parcel constructor must keep the same field order. The public
 * static fields are plain globals shared across the process and are never written to a parcel.
 */
package com.taldatec.sea.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig implements Parcelable {
	/**
	 * These statics start at true, null or 0 and change only when some caller assigns them;
	 * nothing in this class reads or writes them.
	 */
	public static boolean isFirstCheckAccount = true;

	public static String validCode;// 验证码
	public static int mUIWidth = 0;// 设计的界面宽度
	public static int orientation = 0;
	public static int screenHeight = 0;
	public static int screenWidth = 0;

	// 通过单例创建对象
	private static final class EnvironmentHolder {
		/**
		 * The JVM initializes this holder class only when getInstance first touches it, so the
		 * singleton is created lazily and exactly once without explicit locking.
		 */
		private static AppConfig INSTANCE = new AppConfig();
	}

	/**
	 * Private, so getInstance and the Parcel constructor are the only ways to obtain an instance;
	 * each parcel read builds a new object separate from the singleton.
	 */
	private AppConfig() {
	}

	// 设置appid
	private String appId;
	/**
	 * token stays null and isLogin stays false until their setters are called.
	 */
	private String token;
	private boolean isLogin;

	public static AppConfig getInstance() {

		return EnvironmentHolder.INSTANCE;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appId);
		dest.writeInt(isLogin ? 1 : 0);
		dest.writeString(token);
	}

	public static final Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {

		@Override
		public AppConfig createFromParcel(Parcel source) {
			return new AppConfig(source);
		}

		@Override
		public AppConfig[] newArray(int size) {
			return new AppConfig[size];
		}
	};

	private AppConfig(Parcel in) {
		appId = in.readString();
		// Any int other than 1 reads as false, so only a flag written as 1 restores a logged-in
		// state.
		isLogin = (in.readInt() == 1) ? true : false;
		token = in.readString();
	}

	// other config

	private static Properties properties;

	/**
	 * Stays null until initConfig opens the asset successfully; each later successful call
	 * replaces it with a fresh Config, and setters on the returned object affect every caller
	 * holding it.
	 */
	private static Config mConfig = null;

	public static final Config getConfig() {
		return mConfig;
	}

	/**
	 * 读取assets中的配置文件并初始化Config
	 * 
	 * @param context
	 */
	public static void initConfig(Context context) {

		try {
			// If the asset cannot be opened, the IOException is caught and printed and mConfig
			// keeps its previous value, which is null on the first call.
			InputStream in = context.getApplicationContext().getAssets().open("lksdk_america.cfg");
			properties = new Properties();
			properties.load(in);
			in.close();
			// A new Config starts from its field defaults; only the seven keys below override
			// them, so the games, payment, dialog and debug switches and both URLs keep their
			// defaults.
			mConfig = new Config();
			// Boolean.valueOf(String) is true only for "true" in any letter case; a missing key
			// yields null and therefore false, e.g. an absent guest key turns isGuest from its
			// default true to false.
			mConfig.setShowFloat(Boolean.valueOf(properties.getProperty("floating.bar.enable")));
			mConfig.setShowForum(Boolean.valueOf(properties.getProperty("floating.bar.client.service.enable")));
			mConfig.setShowTouristTip(Boolean.valueOf(properties.getProperty("isShowTouristTip")));
			mConfig.setLinkeong(Boolean.valueOf(properties.getProperty("taldatec")));
			mConfig.setFacebook(Boolean.valueOf(properties.getProperty("facebook")));
			mConfig.setGoogle(Boolean.valueOf(properties.getProperty("google")));
			mConfig.setGuest(Boolean.valueOf(properties.getProperty("guest")));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Its private constructors mean instances come only from initConfig or from the CREATOR
	 * reading a parcel.
	 */
	public static class Config implements Parcelable {

		private Config() {
		}

		/** 是否显示悬浮球 */
		private boolean isShowFloat = true;
		/** 是否显示论坛 */
		private boolean isShowForum = true;
		/** 是否显示更多游戏 */
		private boolean isShowGames = true;
		/** 是否显示支付宝支付 */
		private boolean isShowAliPay = true;
		/** 是否显示微信支付 */
		private boolean isShowWXPay = true;
		/** 是否显示银联支付 */
		private boolean isShowUnionPay = true;
		/** 是否显示mo9支付 */
		private boolean isShowMO9Pay = false;
		/** 是否显示lk卡支付 */
		private boolean isShowLkcardPay = true;
		/** 是否显示充值卡支付 */
		private boolean isShowChargeCardPay = true;
		/** 是否显示游客支付 */
		private boolean isShowGuestPay = true;
		/** 是否显示未存在账号的充值界面 */
		private boolean isShowUnAntiUserPay = true;
		/** 是否显示是否存在账号的充值界面 */
		private boolean isShowUserAntiDialog = true;
		/** 是否显示公告对话框 */
		private boolean isShowNoticeDialog = false;
		/**
		 * initConfig sets these from the isShowTouristTip, taldatec, facebook, google and guest
		 * keys.
		 */
		private boolean isShowTouristTip = true;
		private boolean isLinkeong = true;
		private boolean isFacebook = true;
		private boolean isGoogle = true;
		private boolean isGuest = true;
		/**
		 * No key in initConfig sets isDebug; it changes only through setDebug or a parcel.
		 */
		private boolean isDebug = true;

		private String forumUrl = "http://forum.example";

		private String protocolUrl = "http://portal.example/articles-237-7022.shtml";

		public boolean isShowTouristTip() {
			return isShowTouristTip;
		}

		public void setShowTouristTip(boolean isShowTouristTip) {
			this.isShowTouristTip = isShowTouristTip;
		}

		public boolean isShowFloat() {
			return isShowFloat;
		}

		public void setShowFloat(boolean isShowFloat) {
			this.isShowFloat = isShowFloat;
		}

		public boolean isShowForum() {
			return isShowForum;
		}

		public void setShowForum(boolean isShowForum) {
			this.isShowForum = isShowForum;
		}

		public boolean isShowGames() {
			return isShowGames;
		}

		public void setShowGames(boolean isShowGames) {
			this.isShowGames = isShowGames;
		}

		public boolean isShowAliPay() {
			return isShowAliPay;
		}

		public void setShowAliPay(boolean isShowAliPay) {
			this.isShowAliPay = isShowAliPay;
		}

		public boolean isShowWXPay() {
			return isShowWXPay;
		}

		public void setShowWXPay(boolean isShowWXPay) {
			this.isShowWXPay = isShowWXPay;
		}

		public boolean isShowUnionPay() {
			return isShowUnionPay;
		}

		public void setShowUnionPay(boolean isShowUnionPay) {
			this.isShowUnionPay = isShowUnionPay;
		}

		public boolean isShowMO9Pay() {
			return isShowMO9Pay;
		}

		public void setShowMO9Pay(boolean isShowMO9Pay) {
			this.isShowMO9Pay = isShowMO9Pay;
		}

		public boolean isShowLkcardPay() {
			return isShowLkcardPay;
		}

		public void setShowLkcardPay(boolean isShowLkcardPay) {
			this.isShowLkcardPay = isShowLkcardPay;
		}

		public boolean isShowChargeCardPay() {
			return isShowChargeCardPay;
		}

		public void setShowChargeCardPay(boolean isShowChargeCardPay) {
			this.isShowChargeCardPay = isShowChargeCardPay;
		}

		public boolean isShowGuestPay() {
			return isShowGuestPay;
		}

		public void setShowGuestPay(boolean isShowGuestAnti) {
			this.isShowGuestPay = isShowGuestAnti;
		}

		public boolean isShowUnAntiUserPay() {
			return isShowUnAntiUserPay;
		}

		public void setShowUnAntiUserPay(boolean isShowUnAntiUserPay) {
			this.isShowUnAntiUserPay = isShowUnAntiUserPay;
		}

		public boolean isShowUserAntiDialog() {
			return isShowUserAntiDialog;
		}

		public void setShowUserAntiDialog(boolean isShowUserAntiDialog) {
			this.isShowUserAntiDialog = isShowUserAntiDialog;
		}

		public boolean isShowNoticeDialog() {
			return isShowNoticeDialog;
		}

		public void setShowNoticeDialog(boolean isShowNoticeDialog) {
			this.isShowNoticeDialog = isShowNoticeDialog;
		}

		public boolean isDebug() {
			return isDebug;
		}

		public void setDebug(boolean isDebug) {
			this.isDebug = isDebug;
		}

		public String getForumUrl() {
			return forumUrl;
		}

		public void setForumUrl(String forumUrl) {
			this.forumUrl = forumUrl;
		}

		public void setProtocolUrl(String protocolUrl) {
			this.protocolUrl = protocolUrl;
		}

		public String getProtocolUrl() {
			return protocolUrl;
		}

		public boolean isLinkeong() {
			return isLinkeong;
		}

		public void setLinkeong(boolean isLinkeong) {
			this.isLinkeong = isLinkeong;
		}

		public boolean isFacebook() {
			return isFacebook;
		}

		public void setFacebook(boolean isFacebook) {
			this.isFacebook = isFacebook;
		}

		public boolean isGoogle() {
			return isGoogle;
		}

		public void setGoogle(boolean isGoogle) {
			this.isGoogle = isGoogle;
		}

		public boolean isGuest() {
			return isGuest;
		}

		public void setGuest(boolean isGuest) {
			this.isGuest = isGuest;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// 写入顺序须与 Config(Parcel) 的读取顺序一致
			dest.writeInt(isShowFloat ? 1 : 0);
			dest.writeInt(isShowForum ? 1 : 0);
			dest.writeInt(isShowGames ? 1 : 0);
			dest.writeInt(isShowAliPay ? 1 : 0);
			dest.writeInt(isShowWXPay ? 1 : 0);
			dest.writeInt(isShowUnionPay ? 1 : 0);
			dest.writeInt(isShowMO9Pay ? 1 : 0);
			dest.writeInt(isShowLkcardPay ? 1 : 0);
			dest.writeInt(isShowChargeCardPay ? 1 : 0);
			dest.writeInt(isShowGuestPay ? 1 : 0);
			dest.writeInt(isShowUnAntiUserPay ? 1 : 0);
			dest.writeInt(isShowUserAntiDialog ? 1 : 0);
			dest.writeInt(isShowNoticeDialog ? 1 : 0);
			dest.writeInt(isShowTouristTip ? 1 : 0);
			dest.writeInt(isLinkeong ? 1 : 0);
			dest.writeInt(isFacebook ? 1 : 0);
			dest.writeInt(isGoogle ? 1 : 0);
			dest.writeInt(isGuest ? 1 : 0);
			dest.writeInt(isDebug ? 1 : 0);
			// The two URL strings follow the nineteen flag ints, each flag written as 1 or 0.
			dest.writeString(forumUrl);
			dest.writeString(protocolUrl);
		}

		public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {

			@Override
			public Config createFromParcel(Parcel source) {
				return new Config(source);
			}

			@Override
			public Config[] newArray(int size) {
				return new Config[size];
			}
		};

		/**
		 * Consumes nineteen ints and then two strings; any int other than 1 reads as false, so a
		 * new field must be added at the same position here and in writeToParcel.
		 */
		private Config(Parcel in) {
			isShowFloat = (in.readInt() == 1) ? true : false;
			isShowForum = (in.readInt() == 1) ? true : false;
			isShowGames = (in.readInt() == 1) ? true : false;
			isShowAliPay = (in.readInt() == 1) ? true : false;
			isShowWXPay = (in.readInt() == 1) ? true : false;
			isShowUnionPay = (in.readInt() == 1) ? true : false;
			isShowMO9Pay = (in.readInt() == 1) ? true : false;
			isShowLkcardPay = (in.readInt() == 1) ? true : false;
			isShowChargeCardPay = (in.readInt() == 1) ? true : false;
			isShowGuestPay = (in.readInt() == 1) ? true : false;
			isShowUnAntiUserPay = (in.readInt() == 1) ? true : false;
			isShowUserAntiDialog = (in.readInt() == 1) ? true : false;
			isShowNoticeDialog = (in.readInt() == 1) ? true : false;
			isShowTouristTip = (in.readInt() == 1) ? true : false;
			isLinkeong = (in.readInt() == 1) ? true : false;
			isFacebook = (in.readInt() == 1) ? true : false;
			isGoogle = (in.readInt() == 1) ? true : false;
			isGuest = (in.readInt() == 1) ? true : false;
			isDebug = (in.readInt() == 1) ? true : false;
			forumUrl = in.readString();
			protocolUrl = in.readString();
		}

		@Override
		public String toString() {
			return "Config [isShowFloat=" + isShowFloat + ", isShowForum=" + isShowForum + ", isShowGames="
					+ isShowGames + ", isShowAliPay=" + isShowAliPay + ", isShowWXPay=" + isShowWXPay
					+ ", isShowUnionPay=" + isShowUnionPay + ", isShowMO9Pay=" + isShowMO9Pay + ", isShowLkcardPay="
					+ isShowLkcardPay + ", isShowChargeCardPay=" + isShowChargeCardPay + ", isShowGuestPay="
					+ isShowGuestPay + ", isShowUnAntiUserPay=" + isShowUnAntiUserPay + ", isShowUserAntiDialog="
					+ isShowUserAntiDialog + ", isShowNoticeDialog=" + isShowNoticeDialog + ", isDebug=" + isDebug
					+ ", forumUrl=" + forumUrl + ", protocolUrl=" + protocolUrl + ",isTaldatec=" + isLinkeong
					+ ",isFacebook="+isFacebook+",isShowTouristTip="+isShowTouristTip+"]";
		}


	}
}
