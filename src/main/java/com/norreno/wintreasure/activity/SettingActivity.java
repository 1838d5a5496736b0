/*
 * Settings screen that shows the installed version name, opens the about page, clears the image
 * caches, starts a version check and logs the user out. onCreate inflates the layout, initview
 * binds the views and fills the version labels, then setClickListener routes all five clickable
 * views to onClick, which dispatches on the view id. Logging out empties the "users" preferences,
 * resets the token-error flag, opens the login screen and asks the application to finish its
 * tracked activities.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.util.AboutApp;
import com.norreno.wintreasure.util.VersionUpdate;

public class SettingActivity extends Activity implements View.OnClickListener {
	private LinearLayout lin_about_us, account_info_lin;
	private RelativeLayout version_update;
	private SharedPreferences userSharedPreferences;
	private TextView back_btn, title_names, tv_version, setting_versionnum;
	private LinearLayout lin_outapp;
	/**
	 * Each showDia call creates a new dialog here, so closeDia only reaches the most recently
	 * shown one.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android rejects window features
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		// initview must run before setClickListener, because the listeners are attached to the
		// fields that initview fills.
		initview();
		setClickListener();
		WinTreasureApplication.getInstance().addActivity(this);
	}

	private void setClickListener() {
		back_btn.setOnClickListener(this);
		lin_about_us.setOnClickListener(this);
		account_info_lin.setOnClickListener(this);
		version_update.setOnClickListener(this);
		lin_outapp.setOnClickListener(this);
	}

	public void showDia() {
		progressDialog = new ProgressDialog(SettingActivity.this);
		progressDialog.setMessage("数据获取中。。。");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Guarded so that calling this before any showDia, or twice in a row, does nothing.
	 */
	public void closeDia() {
		if (progressDialog != null && progressDialog.isShowing()) {

			progressDialog.dismiss();
		}
	}

	private void initview() {
		setting_versionnum = (TextView) this
				.findViewById(R.id.setting_versionnum);
		lin_outapp = (LinearLayout) this.findViewById(R.id.lin_outapp);
		back_btn = (TextView) this.findViewById(R.id.back_btn);
		title_names = (TextView) this.findViewById(R.id.title_names);
		tv_version = (TextView) this.findViewById(R.id.tv_version);
		lin_about_us = (LinearLayout) this.findViewById(R.id.lin_about_us);
		account_info_lin = (LinearLayout) this.findViewById(R.id.account_info_lin);
		version_update = (RelativeLayout) this.findViewById(R.id.rel_version_update);
		// Both labels carry the same version name in slightly different formats: a name of 1.2
		// shows as "V1.2" here and "V 1.2" below.
		tv_version.setText("V" + AboutApp.getAppVersionName(this));
		setting_versionnum.setText("V " + AboutApp.getAppVersionName(this));
		title_names.setText("设置");
		back_btn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This entry empties both the in-memory and the on-disk image caches of the shared image
		// loader.
		case R.id.account_info_lin:
			WinTreasureApplication.getImageLoder().clearMemoryCache();
			WinTreasureApplication.getImageLoder().clearDiskCache();
			break;
		case R.id.rel_version_update:
			isUpdate();
			break;
		case R.id.lin_about_us:
			Intent intent = new Intent(SettingActivity.this,
					AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.lin_outapp:
			// Logout clears every key in "users", not just the user number, and commit writes the
			// change before the login screen starts.
			userSharedPreferences = getSharedPreferences("users", MODE_PRIVATE);
			SharedPreferences.Editor edit = userSharedPreferences.edit();
			edit.clear();
			edit.commit();
			SharedPreferences tokenShr = getSharedPreferences("isTokenErr",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = tokenShr.edit();
			// The flag is set to false rather than removed, so later reads find an explicit value.
			editor.putBoolean("tokenErr", false);
			editor.commit();
			Intent loginIntent = new Intent(SettingActivity.this,
					LoginActivity.class);
			// The login screen is started before this and the other tracked activities are
			// finished.
			startActivity(loginIntent);
			SettingActivity.this.finish();
			WinTreasureApplication.getInstance().finishActivitys();
			break;
		case R.id.back_btn:
			SettingActivity.this.finish();
			break;
		default:
			break;
		}
	}

	private void isUpdate() {
		userSharedPreferences = getSharedPreferences("users", MODE_PRIVATE);
		// The whole check is delegated to VersionUpdate, built with this activity as its context.
		VersionUpdate updateversion = new VersionUpdate(SettingActivity.this);
		updateversion.check();
	}
}
