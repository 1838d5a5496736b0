/*
 * Runs the main screen on top of the scanning activity it extends. A bottom radio group switches
 * between three fragments and a scan mode. bottomCheckedItem holds the selection: each tab handler
 * updates it, shows or hides the fragment container, rebuilds the fragment transaction in
 * initFragment and starts or stops the camera together with setOnSweepCodeView. The bottom bar's
 * measured height is stored in "btmheghit" preferences for other code to read, and the "strat"
 * preferences are cleared on destroy.
 */
package com.norreno.wintreasure.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.fragment.EarningsDetailFragment;
import com.norreno.wintreasure.fragment.HomeFragment;
import com.norreno.wintreasure.fragment.MyInfoFragment;
import com.norreno.wintreasure.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

//home主页面
public class NewTabActivity extends MipcaActivityCapture {

	/**
	 * Replaced by a fresh transaction on each initFragment call.
	 */
	FragmentTransaction ft;

	private RadioGroup bottomList;

	/** 当前选中项,1,2,3,4依次对应homeFragment,earningsDetailFragment,扫码,myInfoFragment */
	int bottomCheckedItem = 1;
	
	/**防止连续点击退出程序时的设置变量*/
	private Boolean isQuit = false; 
	
	private Timer timer = new Timer();
		
	/**
	 * Creation time in milliseconds; onDestroy logs the screen's lifetime from it.
	 */
	long time;

	/**
	 * Single fragment instances are reused by every tab switch rather than recreated.
	 */
	HomeFragment homeFragment = new HomeFragment();
	EarningsDetailFragment earningsDetailFragment = new EarningsDetailFragment();
	MyInfoFragment myInfoFragment = new MyInfoFragment();
	
	/** 启动状态，退出时清除 */
	private SharedPreferences startSharedPreferences;
	/** 底部按钮栏的高度 */
	private SharedPreferences mheghit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        time=System.currentTimeMillis();
		// The camera is stopped at start because the default tab is home, not scan.
		stopCamera();
		startSharedPreferences = getSharedPreferences("strat", MODE_PRIVATE);
		mheghit = getSharedPreferences("btmheghit",MODE_PRIVATE);
		bottomList = (RadioGroup) findViewById(R.id.bottomList);
		
		ViewTreeObserver vto = bottomList.getViewTreeObserver();  
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
		    
		      @Override  
		      public boolean onPreDraw() {
		          // onPreDraw runs before every frame and is never removed, so the height is
		          // rewritten on each draw; returning true lets drawing continue.
		          int height = bottomList.getMeasuredHeight (); 
		          mheghit.edit().putInt("heghit", height).commit();
		          return true;  
		      } 
		});
		initFragment();//默认第一界面
        dealBottomButtonsClickEvent();//点击底下按钮
        WinTreasureApplication.getInstance().addActivity(this);
	}
	/** 按当前选中项切换显示的fragment */
	private void initFragment() {
		ft = getSupportFragmentManager().beginTransaction();
		// Case 3 only hides fragments and adds none; callers make the container INVISIBLE so the
		// scan view shows through.
		switch (bottomCheckedItem) {
		case 1:
			ft.hide(earningsDetailFragment);
			ft.hide(myInfoFragment);
			// replace removes whatever fragment is in the container before adding this one.
			ft.replace(R.id.fragmentsRoot, homeFragment, "homeFragment");
			ft.show(homeFragment);
			break;
		case 2:
			ft.hide(homeFragment);
			ft.hide(myInfoFragment);
			ft.replace(R.id.fragmentsRoot, earningsDetailFragment,"earningsDetailFragment");
			ft.show(earningsDetailFragment);
			break;
		case 3:
			ft.hide(homeFragment);
			ft.hide(myInfoFragment);
			ft.hide(earningsDetailFragment);
			break;
		case 4:

			ft.hide(homeFragment);
			ft.hide(earningsDetailFragment);
			ft.replace(R.id.fragmentsRoot, myInfoFragment, "myInfoFragment");
			ft.show(myInfoFragment);
			break;

		}

		// commit() is asynchronous; the change is applied later on the main thread.
		ft.commit();

	}
	/** 底下按钮监听 */
	private void dealBottomButtonsClickEvent() {
		findViewById(R.id.rbWeiXin).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// This guard skips a tap on the tab already selected, so a repeat tap neither
				// rebuilds the fragment nor toggles the camera.
				if (bottomCheckedItem != 1) {
					bottomCheckedItem = 1;
					findViewById(R.id.fragmentsRoot).setVisibility(View.VISIBLE);
				    initFragment();
				    stopCamera();
				    setOnSweepCodeView(false);
				}
			}
		});

		findViewById(R.id.rbAddress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomCheckedItem != 2) {
					bottomCheckedItem = 2;
					findViewById(R.id.fragmentsRoot).setVisibility(View.VISIBLE);
				    initFragment();
				    setOnSweepCodeView(false);
				    stopCamera();
				    }
			}
		});

		findViewById(R.id.rbFind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomCheckedItem != 3) {
					bottomCheckedItem = 3;
					// For scan the camera starts first; the container is then made INVISIBLE,
					// which hides it but keeps its layout space.
					startCamera();
					initFragment();
					setOnSweepCodeView(true);
					findViewById(R.id.fragmentsRoot).setVisibility(View.INVISIBLE);
				}
					
			}
		});

		findViewById(R.id.rbMe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomCheckedItem != 4) {
					bottomCheckedItem = 4;
					findViewById(R.id.fragmentsRoot).setVisibility(View.VISIBLE);
					setOnSweepCodeView(false);
					initFragment();
					stopCamera();
						}
			}
		});

	}
	//按返回键直接退出
	public void onBackPressed() {
		// Finishes only this activity; onKeyDown below handles the back key with the double-press
		// exit.
		finish();
	}
	@Override
	 protected void onDestroy() {
	    //清除启动状态
		  startSharedPreferences.edit().clear().commit();
		  // Logs elapsed milliseconds since onCreate, e.g. destroyed 5000 ms after creation logs
		  // "time5000".
		  Log.i("hh","time"+(System.currentTimeMillis()-time));
		  timer.cancel();
		 super.onDestroy();
	 }
	//退出程序
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(!isQuit){
				isQuit = true;
				ToastUtil.T("再按一次出程序",NewTabActivity.this);
				TimerTask task = new TimerTask() {					
					@Override
					public void run() {
						isQuit = false;	
					}
				};
				timer.schedule(task, 2000);
				}else{									
					WinTreasureApplication.getInstance().finishAllActivitys();
					System.exit(0);
				}
			}
			return false;
		}
	
  //切换到扫码页面
      public void sweepCode() {
    	  // setChecked only updates the radio button; the tabs use click listeners, so this method
    	  // repeats the scan tab's steps itself and, without that tab's guard, restarts the camera
    	  // even when scan is already selected.
    	  RadioButton radioButton = (RadioButton) findViewById(R.id.rbFind);
    	  radioButton.setChecked(true);
    	  bottomCheckedItem=3;
    	  setOnSweepCodeView(true);
    	  startCamera();
    	  initFragment();
    	  findViewById(R.id.fragmentsRoot).setVisibility(View.INVISIBLE);
      }
}
