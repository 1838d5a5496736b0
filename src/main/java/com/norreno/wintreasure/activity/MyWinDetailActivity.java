/*
 * Shows a screen whose phone row, when tapped, opens the dialer with the number taken from the
 * tv_phone text.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;

/** 关于我们界面 */
public class MyWinDetailActivity extends Activity implements View.OnClickListener {
	private static final String tag = "MyWin";
	// 页面控件
	private RelativeLayout rel_phone;
	private TextView tv_phone;
	// 手机号码
	private String phoneNum;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mywin);
		initView();
		rel_phone.setOnClickListener(this);
		// The number is read and trimmed once, after the layout is set; later changes to the
		// TextView are not seen by onClick.
		phoneNum = tv_phone.getText().toString().trim();
		Log.i(tag, phoneNum);
		WinTreasureApplication.getInstance().addActivity(this);
	}

	// 初始化页面控件
	private void initView() {
		rel_phone = (RelativeLayout) findViewById(R.id.rel_phone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_phone:// 点击电话
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phoneNum));
			// The dialer only receives the number; nothing is called until the user confirms in
			// the dialer.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
