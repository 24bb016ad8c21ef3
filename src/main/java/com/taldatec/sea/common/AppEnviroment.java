/*
 * Gathers runtime details about the host app and device through a lazily created singleton: the
 * device IP address, manifest meta-data values and settings read from the lksdk_america.cfg asset.
 * Each config method opens and parses the asset afresh, so no parsed state is kept between calls.
 * setBaseUrl fills the static BASE_URL, which Contants concatenates into its endpoint strings when
 * that class is first initialized, so it must run before Contants is used. gameId and BASE_URL are
 * static, so every caller sees the same values.
 */
package com.taldatec.sea.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;

public class AppEnviroment {
	private static AppEnviroment instance;
	public static final String VERSION = "v1.1.0.8";
	public static String IMEI = "";
	public static String BASE_URL="";

	private static String gameId;

	

    public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		AppEnviroment.gameId = gameId;
	}

	private AppEnviroment() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static AppEnviroment getInstance() {
        if (instance == null) {
            instance = new AppEnviroment();
        }
        return instance;
    }

    /**
     * 获得手机wifi和3G网络下 的IP
     */
    public String getClientIp(Context context) {
        String ip = "";
        ConnectivityManager conMann = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = conMann
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = conMann
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Mobile data is checked before Wi-Fi, so when both report connected the address comes
        // from the interface scan rather than WifiInfo; when neither is connected the result stays
        // the empty string.
        if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
            ip = getLocalIpAddress();
        } else if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            // WifiInfo gives the IPv4 address as an int whose lowest byte is the first octet,
            // which intToIp turns into dotted form.
            ip = intToIp(ipAddress);
        }
        return ip;
    }

    /**
     * Returns the first non-loopback address of whichever interface enumerates first, which may be
     * an IPv6 address; returns null if none is found or the interface query throws
     * SocketException.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("WifiPreference IpAddress", e.toString());
        }
        return null;
    }

    public String intToIp(int i) {
        StringBuilder sb = new StringBuilder();
        sb.append(i & 0xFF).append(".");
        sb.append((i >> 8) & 0xFF).append(".");
        sb.append((i >> 16) & 0xFF).append(".");
        sb.append((i >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * 从配置文件读取对应key 的meta-data
     */
    public String getMeteDataByKey(Context mContext, String key) {
        try {
            Bundle data = mContext
                    .getApplicationContext()
                    .getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA).metaData;
            if (null != data) {
                Object tmp = data.get(key);
                if (tmp != null) {
                    String s = tmp.toString();
                    // A leading three-character "<a>" prefix is dropped, e.g. "<a>12345" returns
                    // "12345"; non-string values come back through toString.
                    if (s.startsWith("<a>")) {
                        s = s.substring(3);
                    }
                    return s;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Not find " + key + "in manifest.");
        }
        // Reached when metaData is null, the key is absent or the package lookup fails, so callers
        // get an empty string rather than null.
        return "";
    }
    
    /**
     * 获取浮标区域
     * @param context
     * @return
     */
    public String getFloatArea(Context context){
		Properties prop = new Properties();
		String b ="";
		try (InputStream in = context.getAssets().open("lksdk_america.cfg")) {
			prop.load(in);
		} catch (IOException e) {
			Logger.e("not find lksdk_america.cfg file on assets dir !");
		}
		try {
			// If the file is missing the Properties stay empty and getProperty returns null, so an
			// absent key yields null rather than the initial empty string.
			b = prop.getProperty("floating.bar.area");
		} catch (Exception e) {
            Logger.i(e.toString());
        }
		return b;
    }
    public void setBaseUrl(Context context){
    	Properties prop=new Properties();
		try (InputStream in = context.getAssets().open("lksdk_america.cfg")) {
			prop.load(in);
		} catch (IOException e) {
			Logger.i("not find lksdk_america.cfg file on assets dir !");
		}
		try {
			String b = prop.getProperty("USA_IS_ONLINE_URL");
			Logger.i("是否是正式环境:"+b);
			// Only the exact strings "true" and "false" change BASE_URL; any other value or a
			// missing key leaves it as it was, and a missing URL key sets it to null.
			if("true".equals(b)){
				BASE_URL = prop.getProperty("lk_America_online_url");
				Logger.i("正式环境地址："+BASE_URL);
			}else if("false".equals(b)){
				BASE_URL = prop.getProperty("lk_America_online_url_test");
				Logger.i("测试环境地址："+BASE_URL);
			}
		} catch (Exception e) {
			
			Logger.i(e.toString());
			Logger.i("路径读取异常");
		}
    }
    
    /**
     * false 不显示
     * true 显示
     * @return
     */
    public boolean showAreaLogo(Context context){
    	Properties prop=new Properties();
		try (InputStream in = context.getAssets().open("lksdk_america.cfg")) {
			prop.load(in);
		} catch (IOException e) {
			Logger.e("not find lksdk_america.cfg file on assets dir !");
		}
		String flag = prop.getProperty("show.area.logo.taiwan");
		Logger.i("是否显示地区logo:"+flag);
		// True only when show.area.logo.taiwan is exactly "true"; a missing file or key gives
		// false.
		return "true".equals(flag)?true:false;
    }
}
