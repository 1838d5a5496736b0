/*
 * Main tabbed screen that hosts four fragments declared in the layout and switches between them
 * with a FragmentIndicator bar. setFragmentIndicator looks up the fragments, hides all of them and
 * shows the default one. On each indicator tap it repeats the same hide-all-then-show transaction
 * for the chosen index. It also stores the indicator's measured height in the "btmheghit"
 * preferences under "heghit". Back must be pressed twice within two seconds to exit, and both
 * exiting and onDestroy clear the "strat" preferences.
 */
package com.norreno.wintreasure.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.view.FragmentIndicator;

import java.util.Timer;
import java.util.TimerTask;

public class TabActivity extends FragmentActivity {

	/**
	 * This array is static and public; indexes 0 to 3 are home, detail, message and center, and
	 * each setFragmentIndicator call replaces it.
	 */
	public static Fragment[] mFragment = null;
	/**
	 * isQuit is set on the first back press and reset by a timer task 2000 ms later.
	 */
	private Boolean isQuit = false;
	Timer timer = new Timer();
	private SharedPreferences mheghit;
	private SharedPreferences startSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tab);
		startSharedPreferences = getSharedPreferences("strat", MODE_PRIVATE);
		mheghit = getSharedPreferences("btmheghit", MODE_PRIVATE);
		// The screen opens on index 0, the home fragment.
		setFragmentIndicator(0);
	}

	private void setFragmentIndicator(int whichDefault) {

		final FragmentIndicator mIndicator = (FragmentIndicator) findViewById(R.id.indicator);
		// This logged value is usually 0, because layout has not run yet; the real height is
		// captured in the pre-draw listener.
		Log.i("Height()", mIndicator.getHeight() + "");
		mIndicator.setBackgroundColor(Color.WHITE);
		ViewTreeObserver vto = mIndicator.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener stays registered and returns true, so it runs before every draw,
				// rewriting "heghit" with a synchronous commit and letting the drawing go ahead.
				int height = mIndicator.getMeasuredHeight();
				mheghit.edit().putInt("heghit", height).commit();
				Log.i("Height()", height + "");
				return true;
			}
		});
		mFragment = new Fragment[4];
		mFragment[0] = getSupportFragmentManager().findFragmentById(R.id.id_fragment_home);
		mFragment[1] = getSupportFragmentManager().findFragmentById(R.id.id_fragment_detail);
		mFragment[2] = getSupportFragmentManager().findFragmentById(R.id.id_fragment_message);
		mFragment[3] = getSupportFragmentManager().findFragmentById(R.id.id_fragment_center);

		// Hiding all four and showing one in a single transaction leaves exactly one fragment
		// visible; whichDefault must be 0 to 3, or the array index fails.
		getSupportFragmentManager().beginTransaction().hide(mFragment[0])
				.hide(mFragment[1]).hide(mFragment[2]).hide(mFragment[3])
				.show(mFragment[whichDefault]).commit();

		FragmentIndicator.setIndicator(whichDefault);

		mIndicator.setOnIndicateListener(new FragmentIndicator.OnIndicateListener() {

			@Override
			public void onIndicate(View v, int which) {
				// The index supplied by the indicator is used directly, so it must also be within
				// 0 to 3.
				getSupportFragmentManager().beginTransaction()
						.hide(mFragment[0]).hide(mFragment[1])
						.hide(mFragment[2]).hide(mFragment[3])
						.show(mFragment[which]).commit();
			}
		});
	}

	// Back must be pressed twice within two seconds to quit
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the first press the flag is set, a toast is shown and the reset is scheduled. A
			// second press before the reset clears the preferences, finishes every tracked
			// activity and ends the process with System.exit(0).
			if (!isQuit) {
				isQuit = true;
				ToastUtil.T("再按一次出程序", this);
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
					}
				};
				timer.schedule(task, 2000);

			} else {
				startSharedPreferences.edit().clear().commit();
				WinTreasureApplication.getInstance().finishAllActivitys();
				finish();
				System.exit(0);
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Clearing here as well empties the preferences even when the activity is destroyed
		// without the double back press.
		startSharedPreferences.edit().clear().commit();
		super.onDestroy();
	}
}
