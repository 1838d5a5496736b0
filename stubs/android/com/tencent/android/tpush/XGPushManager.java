// Stands in for com.tencent.android.tpush.XGPushManager of the XG (Tencent) push SDK. The push
// service is not rebuilt: registering keeps the device token, the registered state and the bound
// account in SharedPreferences; unregistering clears them.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushManager {
	private static final String KEY_REGISTERED = "registered";
	private static final String KEY_ACCOUNT = "account";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE);
	}

	public static void registerPush(Context context) {
		XGPushConfig.getToken(context);
		prefs(context).edit().putBoolean(KEY_REGISTERED, true).commit();
	}

	public static void registerPush(Context context, String account) {
		XGPushConfig.getToken(context);
		prefs(context).edit().putBoolean(KEY_REGISTERED, true).putString(KEY_ACCOUNT, account).commit();
	}

	public static void unregisterPush(Context context) {
		prefs(context).edit().putBoolean(KEY_REGISTERED, false).remove(KEY_ACCOUNT).commit();
	}
}
