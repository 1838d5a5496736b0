/*
 * Shows a single cash-win record from the extras of the starting intent: the order number, time,
 * merchant and amount each fill a TextView, and the type text is fixed. onCreate sets the layout,
 * and infoView binds the views and values. Both the back button and its surrounding layout close
 * the screen.
 */
package com.norreno.wintreasure.activity.shouyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;

public class XianJinActivity extends Activity implements OnClickListener{

	private TextView detail_win_merchant,detail_win_num,detail_win_times,detail_win_types,detail_win_money,title_names;
	private Button back_btn;
	private LinearLayout back_btn_lin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_detail_bank);

		infoView();
	}
	
	private void infoView() {
		detail_win_merchant = (TextView) findViewById(R.id.detail_win_merchant);
		detail_win_num = (TextView) findViewById(R.id.detail_win_num);
		detail_win_times = (TextView) findViewById(R.id.detail_win_times);
		detail_win_types = (TextView) findViewById(R.id.detail_win_types);
		detail_win_money = (TextView) findViewById(R.id.detail_win_money);
		title_names = (TextView) findViewById(R.id.title_names);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
		back_btn.setVisibility(View.VISIBLE);
		title_names.setText("详细");
		// Each extra falls back to an empty string when it is missing or empty, so setText never
		// receives null.
		String nums = "";

		if(getIntent().getStringExtra("nums")!=null && !getIntent().getStringExtra("nums").equals("")){
			nums=getIntent().getStringExtra("nums");
		}
		detail_win_num.setText(nums);
		String times = "";
		if(getIntent().getStringExtra("times")!=null && !getIntent().getStringExtra("times").equals("")){
			times =getIntent().getStringExtra("times");
		}
		detail_win_times.setText(times);
		// The type is not read from the intent; it is always the cash-win label.
		detail_win_types.setText("现金中奖");
		String merchant = "";
		if(getIntent().getStringExtra("merchant")!=null && !getIntent().getStringExtra("merchant").equals("")){
			merchant =getIntent().getStringExtra("merchant");
		}
		detail_win_merchant.setText(merchant);
		String moneys = "";
		if(getIntent().getStringExtra("moneys")!=null && !getIntent().getStringExtra("moneys").equals("")){
			moneys =getIntent().getStringExtra("moneys");
		}
		detail_win_money.setText(moneys);
		back_btn_lin.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	/**
	 * Only back_btn and back_btn_lin register this listener, so any click here closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
