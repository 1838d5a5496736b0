/*
 * Launch screen that clears the "start" preferences, reads the stored user number and passes it to
 * an automatic update check. It also records the height of the content area each time the window
 * gains focus. When no network is active, it shows a toast and finishes itself two seconds later
 * from a background thread, but the update check is still started. The measured height goes into
 * the "btmheghit" preferences under "dimen".
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.util.AutoUpdate;
import com.norreno.wintreasure.util.ToastUtil;
import com.qq.xgdemo.MainActivity;

public class StartActivity extends MainActivity {

	/**
	 * mheghit holds the "btmheghit" preferences, where measured layout heights are stored.
	 */
	private SharedPreferences userSharedPreferences, mheghit;
	private SharedPreferences startSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		userSharedPreferences = getSharedPreferences("users", MODE_PRIVATE);
		mheghit = getSharedPreferences("btmheghit", MODE_PRIVATE);
		startSharedPreferences = getSharedPreferences("start", MODE_PRIVATE);
		SharedPreferences.Editor editor = startSharedPreferences.edit();
		// clear() followed by commit() writes synchronously, so the "start" file is empty before
		// the rest of onCreate runs.
		editor.clear().commit();
		String users;
		// When no user number is stored, the update check receives null and goes to the login screen.
		if (userSharedPreferences.getString("usernum", null) == null) {
			users = null;
		} else {
			users = userSharedPreferences.getString("usernum", null);
		}
		// This branch does not return, so the update check and the registration below still happen
		// without a network.
		if (!isNetworkAvailable(this)) {
			Log.i("HttpUtil", "没有网络");
			ToastUtil.T("没有网络", StartActivity.this);
			new Thread() {
				@Override
				public void run() {
					try {
						// The two-second pause gives the toast time to be seen before finish is
						// called.
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					finish();
				}
			}.start();
		}
		AutoUpdate updateAuto = new AutoUpdate(this);
		updateAuto.check(users);
		WinTreasureApplication.getInstance().addActivity(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The height is read only when focus is gained, after layout has run; in onCreate the
		// content view would still report 0. Each later regain of focus overwrites the stored
		// value.
		if (hasFocus) {
			int areaHeight = getArea(this);
			mheghit.edit().putInt("dimen", areaHeight).commit();
			Log.i("dimen4", areaHeight + "");
		}

	}

	// Height of the content area, excluding the status bar
	private int getArea(Activity activity) {

		// getDrawingRect fills the rect with the view's visible bounds, so its height is the
		// content view's height; for example, a content view 1800 px tall yields 1800.
		Rect outRect = new Rect();
		Window window = activity.getWindow();
		View decorView = window.findViewById(android.R.id.content);
		decorView.getDrawingRect(outRect);
		return outRect.height();
	}

	/**
	 * Returns true only when there is an active network that is connected; a null NetworkInfo, a
	 * disconnected network or any exception gives false.
	 */
	public static boolean isNetworkAvailable(Context mContext) {

		try {
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			} else {

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return false;

	}
}
