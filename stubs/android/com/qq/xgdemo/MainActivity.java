// Stands in for com.qq.xgdemo.MainActivity, the XG push sample's activity that StartActivity
// extends. It only registers push for this device; the subclass sets its own content view.
package com.qq.xgdemo;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.android.tpush.XGPushManager;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XGPushManager.registerPush(getApplicationContext());
	}
}
