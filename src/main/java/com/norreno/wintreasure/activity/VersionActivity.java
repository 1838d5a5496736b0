/*
 * Shows the installed version name on the about layout, with a version-screen title and a visible
 * back button that finishes the activity. initView binds the views, sets the title, wires up the
 * back click and writes the version label.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.util.AboutApp;

public class VersionActivity extends Activity {
	private TextView back_btn;
	private TextView title_names,tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		initView();
		
		
	}

	private void initView() {
		tv_version = (TextView) this.findViewById(R.id.tv_version);
		back_btn = (TextView) this.findViewById(R.id.back_btn);
		title_names = (TextView) this.findViewById(R.id.title_names);
		
		title_names.setText("版本号");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				VersionActivity.this.finish();
			}
		});
		// No separator is added, so a version name of 1.2 appears directly after the label text,
		// as "版本号1.2".
		String	versionname=AboutApp.getAppVersionName(this);
		tv_version.setText("版本号"+versionname);
	}
}
