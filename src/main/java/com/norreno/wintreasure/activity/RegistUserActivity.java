/*
 * Runs the first registration step: it checks that the phone number is 11 characters long and that
 * the network is up, then asks for a verification code through DataUtil.Captchagets on a YanZheng
 * background task. While a request is pending, the next button is made unclickable; onResume and
 * most replies make it clickable again. The "200" reply, and any non-empty reply other than the
 * format error, open RegistActivity with the number as the "username" extra and finish this
 * screen.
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

/**
 * 注册：获取验证码
 */
public class RegistUserActivity extends Activity implements OnClickListener{
	
	private Button back_btn,regists_next;
	private TextView title_name;
	private LinearLayout back_btn_lin;
	private EditText regists_edt_username;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist_user);
		init();
		WinTreasureApplication.getInstance().addActivity(this);
	}
	
	private void init(){
		back_btn=(Button)findViewById(R.id.back_btn);
		back_btn_lin=(LinearLayout)findViewById(R.id.back_btn_lin);
		title_name=(TextView)findViewById(R.id.title_names);
		regists_next=(Button)findViewById(R.id.regists_next);
		regists_edt_username=(EditText)findViewById(R.id.regists_edt_username);
		
		
		title_name.setText("注册");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		back_btn_lin.setOnClickListener(this);
		regists_next.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Makes the button usable again on return, because it stays disabled after an empty reply.
		regists_next.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regists_next:
			Log.i("regists_edt_username.getText().toString()", regists_edt_username.getText().toString());
			// The text is read again at every use instead of being kept, so the number sent is
			// whatever the field holds at this tap.
			if (regists_edt_username.getText().toString()!=null&&!regists_edt_username.getText().toString().equals("")) {
				if (regists_edt_username.getText().toString().length()!=11) {
					ToastUtil.T("账号格式错误", this);
					return ;
				}
				// When offline no task starts, and the button stays clickable.
				if (Connection.isNetworkAvailable(this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
					new YanZheng().execute(regists_edt_username.getText().toString());
					// Disabled after execute so that another tap cannot start a second request
					// before onPostExecute or onResume.
					regists_next.setClickable(false);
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
			String result = DataUtil.Captchagets(params[0],RegistUserActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result==null||result.equals("")) {
				ToastUtil.T("服务器繁忙请稍后尝试", RegistUserActivity.this);
				return ;
			}else {
				if (result.equals("200")) {
					ToastUtil.T("短信发送成功，请注意查收", RegistUserActivity.this);
					Intent intent=new Intent(RegistUserActivity.this, RegistActivity.class);
					intent.putExtra("username", phone);
					startActivity(intent);
					finish();
				} else if (result.equals("账号格式错误")) {
					ToastUtil.T(result, RegistUserActivity.this);
				}else {
					ToastUtil.T(result, RegistUserActivity.this);
					Intent intent=new Intent(RegistUserActivity.this, RegistActivity.class);
					intent.putExtra("username", phone);
					startActivity(intent);
					finish();
				}
				// Reached for every non-empty reply, including the ones that have just finished
				// the screen.
				regists_next.setClickable(true);
			}
			
		}
		
	}
}
