/*
 * Shows the details of one withdrawal record using only the Intent's string extras, with no
 * network request. Each extra that is missing or empty is shown as empty text, except "gets",
 * which only switches between two fixed labels. The type view always shows a fixed withdrawal
 * label, and the back button closes the screen.
 */
package com.norreno.wintreasure.activity.shouyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norreno.wintreasure.R;

public class TiXianActivity extends Activity implements View.OnClickListener{

	private Button back_btn;
	private TextView title_names;
	private TextView detail_withdar_num;
	private TextView detail_withdar_times;
	private TextView detail_withdar_types;
	private TextView detail_withdar_money;
	private TextView detail_withdar_banknum;
	private TextView detail_withdar_bankname;
	private TextView detail_withdar_get;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题  
		setContentView(R.layout.activity_details);
        infoView();
	}
	/**
	 * Binds the views, then fills each from its own extra; the same null-or-empty check is
	 * repeated for every key.
	 */
	private void infoView(){
		detail_withdar_get = (TextView)findViewById(R.id.detail_withdar_get);
		detail_withdar_banknum = (TextView)findViewById(R.id.detail_withdar_banknum);
		detail_withdar_bankname= (TextView)findViewById(R.id.detail_withdar_bankname);
		detail_withdar_num = (TextView)findViewById(R.id.detail_withdar_num);
		detail_withdar_times = (TextView)findViewById(R.id.detail_withdar_times);
		detail_withdar_types = (TextView)findViewById(R.id.detail_withdar_types);
		detail_withdar_money = (TextView)findViewById(R.id.detail_withdar_money);
		title_names = (TextView)findViewById(R.id.title_names);
		back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		title_names.setText("详细");
		// Default label; any non-empty "gets" value switches to the other label, and the value
		// itself is never shown.
		String isget="未领取";
		if(getIntent().getStringExtra("gets")==null||getIntent().getStringExtra("gets").equals("")){
			
		} else {
			isget="已领取";
		}
		detail_withdar_get.setText(isget);
		// An absent or empty "banknum" leaves this empty string, so the view is cleared instead of
		// keeping its layout text.
		String bankNum="";
		if(getIntent().getStringExtra("banknum")==null||getIntent().getStringExtra("banknum").equals("")){
			
		} else {
			bankNum=getIntent().getStringExtra("banknum");
		}
		detail_withdar_banknum.setText(bankNum);
		String bankName="";
		if(getIntent().getStringExtra("bankname")==null||getIntent().getStringExtra("bankname").equals("")){
			
		} else {
			bankName=getIntent().getStringExtra("bankname");
		}
		detail_withdar_bankname.setText(bankName);
		String nums="";
		if(getIntent().getStringExtra("nums")==null||getIntent().getStringExtra("nums").equals("")){
			
		} else {
			nums=getIntent().getStringExtra("nums");
		}
		detail_withdar_num.setText(nums);
		String times="";
		if(getIntent().getStringExtra("times")==null||getIntent().getStringExtra("times").equals("")){
			
		} else {
			times=getIntent().getStringExtra("times");
		}
		detail_withdar_times.setText(times);
		
		// Fixed label; no extra is read for the type.
		detail_withdar_types.setText("提现");
		String moneys="";
		if(getIntent().getStringExtra("moneys")==null||getIntent().getStringExtra("moneys").equals("")){
			
		} else {
			moneys=getIntent().getStringExtra("moneys");
		}
		
		detail_withdar_money.setText(moneys);
		// The back button is the only view given this listener, which is why onClick finishes
		// without checking the view id.
		back_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		finish();
	}

}
