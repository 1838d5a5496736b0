// Stands in for com.tencent.android.tpush.XGPushConfig of the XG (Tencent) push SDK. The push
// service is not rebuilt: the device token is a random id made once and kept in SharedPreferences,
// so it stays the same for the install.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {
	static final String PREFS = "xg_push";
	private static final String KEY_TOKEN = "token";

	public static synchronized String getToken(Context context) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = sp.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}
}
