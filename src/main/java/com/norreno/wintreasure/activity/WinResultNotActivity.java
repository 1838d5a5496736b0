/*
 * Shows a result detail screen with a collapsible notice, a link to the winner list and a button
 * that opens a dialog. One click handler serves every clickable view, including the link inside
 * the dialog, by switching on the view id. The dialog is rebuilt on each button press and kept in
 * myDialog, so the dialog link can dismiss it before opening the winner list.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;

public class WinResultNotActivity extends Activity implements View.OnClickListener{
	private RelativeLayout rel_notice_open,rel_notice_detail;
	private static final String tag = "WinResultDetail";
	private Button bt_win_result;
	private ImageView iv_lookall;
	private Dialog myDialog;
	private TextView tv_look_winlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_winresult_detail);
		initView();
		// Focus is turned on here and off again in onDestroy.
		tv_look_winlist.setFocusable(true);
		setClickListener();
		WinTreasureApplication.getInstance().addActivity(this);
	}
	private void setClickListener() {
		tv_look_winlist.setOnClickListener(this);
		bt_win_result.setOnClickListener(this);
		rel_notice_open.setOnClickListener(this);
	}
		
	private void initView() {
		tv_look_winlist=(TextView)findViewById(R.id.tv_look_winlist);
		bt_win_result=(Button)findViewById(R.id.bt_win_result);
		rel_notice_open = (RelativeLayout) findViewById(R.id.rel_notice_open);
		rel_notice_detail = (RelativeLayout) findViewById(R.id.rel_notice_detail);
		iv_lookall=(ImageView)findViewById(R.id.iv_lookall);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rel_notice_open:
			// Toggles the notice: hidden detail becomes visible with an up arrow, visible detail
			// is hidden with a down arrow.
			if (rel_notice_detail.getVisibility() == View.GONE) {
				iv_lookall.setImageResource(R.drawable.ic_arrow_up);
				rel_notice_detail.setVisibility(View.VISIBLE);
			}else{
				iv_lookall.setImageResource(R.drawable.ic_arrow_down);
				rel_notice_detail.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_look_winlist:
			Intent intent=new Intent(this,WinListNameActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_win_result:
			showMyDialog();
			break;
		// This id belongs to a view in the dialog layout, so its clicks arrive only after
		// showMyDialog has attached the listener.
		case R.id.rel_lookwin:
			missDialog();
			Intent intent1=new Intent(this,WinListNameActivity.class);
			startActivity(intent1);
			break;
		}
	}
	private void missDialog() {
		// Does nothing when no dialog has been created yet or when it is already closed.
		if(myDialog!=null){
			if(myDialog.isShowing()){
				myDialog.dismiss();
			}
		}
	}
	private void showMyDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_myresult,null);
		// Only the inner layout becomes the dialog content; rel_lookwin is looked up in the same
		// inflated tree.
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		RelativeLayout rel_lookwin = (RelativeLayout) view.findViewById(R.id.rel_lookwin);
		Log.i(tag, rel_lookwin.toString());

		// Each press creates a new dialog and replaces the stored reference.
		myDialog = new Dialog(this, R.style.myresult_dialog);
		// Width is fixed at 500 pixels; height wraps the content.
		myDialog.setContentView(layout, new ViewGroup.LayoutParams(500,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		myDialog.show();
		if (myDialog.isShowing()) {
			// The link listener is attached only if show left the dialog visible.
			rel_lookwin.setOnClickListener(this);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tv_look_winlist.setFocusable(false);
	}
	
}
