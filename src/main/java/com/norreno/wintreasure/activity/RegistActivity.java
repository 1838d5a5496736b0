/*
 * Runs the second registration step: it takes the phone number from the "username" extra, reads a
 * verification code and a password typed twice, and checks them on the device. If they pass, it
 * sends them with the action "register" through DataUtil.registUsers on a RegistStudioUser
 * background task. A progress dialog is shown before the task starts and closed in onPostExecute.
 * A "200" reply finishes the screen, and any other reply is shown as a toast. Back reopens
 * RegistUserActivity.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
 * 注册激活
 */
public class RegistActivity extends Activity implements OnClickListener{
	private Button back_btn,regist_btn;
	private TextView title_names;
	private EditText regist_edt_pw,regist_edt_pwagain,regist_edt_email;
	private LinearLayout back_btn_lin;
	/**
	 * Phone number handed over by RegistUserActivity; it has no field on this screen, so the
	 * account checks in onClick test only this value.
	 */
	private String username;
	private ProgressDialog progressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		
		
		// Read once here; getStringExtra gives null if the extra is absent.
		username=getIntent().getStringExtra("username");
		
		
		
		back_btn=(Button)findViewById(R.id.back_btn);
		back_btn_lin=(LinearLayout)findViewById(R.id.back_btn_lin);
		title_names=(TextView)findViewById(R.id.title_names);
		
		regist_edt_pw=(EditText)findViewById(R.id.regist_edt_pw);
		regist_edt_pwagain=(EditText)findViewById(R.id.regist_edt_pwagain);
		regist_edt_email=(EditText)findViewById(R.id.regist_edt_email);
		regist_btn=(Button)findViewById(R.id.regist_btn);
		
		
		back_btn.setVisibility(View.VISIBLE);
		title_names.setText("注册");
		regist_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		back_btn_lin.setOnClickListener(this);
		
		WinTreasureApplication.getInstance().addActivity(this);
	}
	
	@SuppressWarnings("deprecation")
	public void showDia() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据获取中。。。");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void closeDia() {
		// The guard makes the call a no-op when no dialog was built or it is already gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn:
			Log.i("regist_btn", "regist_btn");
			String pw=regist_edt_pw.getText().toString();
			String pwagain=regist_edt_pwagain.getText().toString();
			String code=regist_edt_email.getText().toString(); 
			// Checks run in a fixed order: account, code, password, repeat, then match. The first
			// failure shows one toast and returns, so no request starts.
			if (username.equals("")||username==null) {
				ToastUtil.T("请输入账号", this);
				return ;
			}else {
				// Exactly 11 characters are required; a 10- or 12-character value is rejected.
				if (username.length()!=11) {
					ToastUtil.T("账号格式错误", this);
					return ;
				}
			}
			
			if (!regist_edt_email.getText().toString().equals("")&&regist_edt_email.getText().toString()!=null) {
				// The code is checked only for length: "12345" fails and "123456" passes, whatever
				// the characters are.
				if (regist_edt_email.getText().toString().length()!=6) {
					ToastUtil.T("验证码错误", this);
					return ;
				}
			}else {
				ToastUtil.T("请输入验证码", this);
				return ;
			}
			if (!pw.equals("")&&pw!=null) {
				// A password of 5 characters is rejected and both password fields are cleared; 6
				// characters passes.
				if (pw.length()<6) {
					regist_edt_pw.setText("");
					regist_edt_pwagain.setText("");
					ToastUtil.T("密码格式不对", this);
					return ;
				}
			}else {
				ToastUtil.T("请输入密码", this);
				return ;
			}
			if (pwagain.equals("")) {
				ToastUtil.T("请再次输入密码", this);
				return ;
			}
			// The untrimmed texts are compared, as the request below is sent only when they match.
			if (!pw.equals(pwagain)) {
				ToastUtil.T("两次密码输入不一致", this);
				return ;
			}
			if (pw.equals(pwagain)) {
				// Connectivity is checked before showDia, so no dialog is left open when offline.
				if (Connection.isNetworkAvailable(this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
					showDia();
					// The order username, password, code, action must match params[0] to params[3]
					// in doInBackground.
					new RegistStudioUser().execute(username,pw,code,"register");
				} else {
					ToastUtil.T("网络连接失败，请检查网络", this);
				}
			}
			break;
		case R.id.back_btn:
		case R.id.back_btn_lin:
			// Back builds RegistUserActivity again rather than returning to it, because that
			// screen finished itself when it opened this one.
			Intent intent=new Intent(this, RegistUserActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		
	}

	private class RegistStudioUser extends AsyncTask<String, Long, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; the activity is passed as the context.
			String result = DataUtil.registUsers(params[0],params[1],params[2],params[3],RegistActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			closeDia();
			// Only the exact string "200" counts as success. Any other text, such as a server
			// message, is shown unchanged.
			if (result.equals("200")) {
				ToastUtil.T("注册成功", RegistActivity.this);
				finish();
			} else {
				ToastUtil.T(result, RegistActivity.this);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
	
	
}
