/*
 * Runs the first password-recovery step, following the same pattern as the registration number
 * screen. It checks that the number is 11 characters long and that the network is up, then
 * requests a code through DataUtil.Captchagets on a YanZheng task. While the request runs, the
 * next button is disabled. On "200" it opens ReturnPWActivity and calls
 * WinTreasureApplication.finishActivitys() instead of finish(). On other non-empty replies except
 * the format error, it opens ReturnPWActivity while this screen stays open below it.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;

public class RetrunsActivity extends Activity implements OnClickListener{
	private Button back_btn,retruns_next;
	private LinearLayout back_btn_lin;
	private EditText return_edt_username;
	private TextView title_name;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_retruns);
		init();
		WinTreasureApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Makes the button usable again when the user comes back, for example from
		// ReturnPWActivity after a non-"200" reply, which leaves this screen running.
		retruns_next.setClickable(true);
	}
	
	private void init(){
		back_btn=(Button)findViewById(R.id.back_btn);
		back_btn_lin=(LinearLayout)findViewById(R.id.back_btn_lin);
		title_name=(TextView)findViewById(R.id.title_names);
		retruns_next=(Button)findViewById(R.id.retruns_next);
		return_edt_username=(EditText)findViewById(R.id.return_edt_username);
		
		
		title_name.setText("找回密码");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		back_btn_lin.setOnClickListener(this);
		retruns_next.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retruns_next:
			Log.i("return_edt_username.getText().toString()", return_edt_username.getText().toString());
			if (return_edt_username.getText().toString()!=null&&!return_edt_username.getText().toString().equals("")) {
				// The number must be exactly 11 characters; shorter or longer entries stop here
				// with a toast.
				if (return_edt_username.getText().toString().length()!=11) {
					ToastUtil.T("账号格式错误", this);
					return ;
				}
				if (Connection.isNetworkAvailable(this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
					new YanZheng().execute(return_edt_username.getText().toString());
					// Disabled after the task starts, so a double tap sends only one request.
					retruns_next.setClickable(false);
				} else {
					ToastUtil.T("网络连接失败，请检查网络", this);
				}
			}else {
				ToastUtil.T("请输入手机号", this);
				return ;
			}
			
			break;
		case R.id.back_btn_lin:
		case R.id.back_btn:
			finish();
			break;
		}
	}
	private class YanZheng extends AsyncTask<String, Long, String> {
		// The number the code was sent to; the field may be edited while the request runs.
		String phone;

		@Override
		protected String doInBackground(String... params) {
			phone = params[0];
			String result = DataUtil.Captchagets(params[0],RetrunsActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// On a null or empty reply the button stays disabled until onResume.
			if (result==null||result.equals("")) {
				ToastUtil.T("服务器繁忙请稍后尝试", RetrunsActivity.this);
				return ;
			}else {
				if (result.equals("200")) {
					ToastUtil.T("短信发送成功，请注意查收", RetrunsActivity.this);
					Intent intent=new Intent(RetrunsActivity.this, ReturnPWActivity.class);
					intent.putExtra("username", phone);
					startActivity(intent);
					// The number goes to ReturnPWActivity as "username", which that screen sends
					// without checking it again.
					WinTreasureApplication.getInstance().finishActivitys();
				} else if (result.equals("账号格式错误")) {
					ToastUtil.T(result, RetrunsActivity.this);
				}else {
					// Other messages still open the next step, but this activity is not finished,
					// so back can return to it.
					Intent intent=new Intent(RetrunsActivity.this, ReturnPWActivity.class);
					intent.putExtra("username", phone);
					startActivity(intent);
					ToastUtil.T(result, RetrunsActivity.this);
				}
				retruns_next.setClickable(true);
			}
			
		}
		
	}
}
