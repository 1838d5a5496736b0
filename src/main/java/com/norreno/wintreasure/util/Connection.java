/*
 * Reports connectivity and network kind as WinTreasureConstants strings, both taken from the
 * active NetworkInfo; a null context is logged and treated as no network.
 */
package com.norreno.wintreasure.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Locale;

// 检测当前网络类型
public class Connection {

	public static String isNetworkAvailable(Context context) {
		String isNetworkAvailable = WinTreasureConstants.NETWORK_NOT_CONNECT;
		NetworkInfo info = getNetworkInfo(context);
		if (info != null && info.isConnected()) {
			isNetworkAvailable = WinTreasureConstants.NETWORK_CONNECT;
		}
		return isNetworkAvailable;
	}

	/**
	 * For mobile networks, extra info equal to "cmnet" in any letter case gives NETWORK_CMNET, any
	 * other value gives NETWORK_CMWAP, and null leaves NETWORK_NOT_CONNECT. Types other than
	 * mobile and Wi-Fi also give NETWORK_NOT_CONNECT.
	 */
	public static String getNetworkType(Context context) {
		String result = WinTreasureConstants.NETWORK_NOT_CONNECT;
		NetworkInfo info = getNetworkInfo(context);
		if (info != null) {
			int nType = info.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = info.getExtraInfo();
				if (extraInfo != null) {
					if ("cmnet".equals(extraInfo.toLowerCase(Locale.US))) {
						result = WinTreasureConstants.NETWORK_CMNET;
					} else {
						result = WinTreasureConstants.NETWORK_CMWAP;
					}
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				result = WinTreasureConstants.NETWORK_WIFI;
			}
		}
		return result;
	}

	private static NetworkInfo getNetworkInfo(Context context) {
		NetworkInfo info = null;
		if (context == null) {
			Log.i("NetworkInfo", "null");
		} else {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();
		}
		return info;
	}
}
