/*
 * Runs the second password-recovery step: it takes the phone number from the "username" extra,
 * checks a six-character code and a new password typed twice, and sends them with the action
 * "findpass" through DataUtil.ReturnUsers on a ReturnPassWord task. A non-cancelable progress
 * dialog covers the request and is closed in onPostExecute. A "200" reply finishes the screen, a
 * null or empty reply shows a busy message, and other text is shown as it is. TimeCount counts
 * down the seconds until the code can be sent again.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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
 * 找回密码
 */
public class ReturnPWActivity extends Activity implements OnClickListener{
	private Button back_btn,return_btn,return_btn_yanzheng;
	private TextView title_name;
	private EditText return_edt_pw,return_edt_pwagain,return_edt_email;
	private LinearLayout back_btn_lin;
	private ProgressDialog progressDialog;
	/**
	 * Phone number from RetrunsActivity; unlike registration, it is not checked for length again
	 * here.
	 */
	private String username;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_return_pw);
		
		username=getIntent().getStringExtra("username");
		init();
		WinTreasureApplication.getInstance().addActivity(this);
	}
	
	@SuppressWarnings("deprecation")
	public void showDia() {
		// A new dialog replaces the field at each call; in this class only onPostExecute calls
		// closeDia.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据获取中。。。");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void closeDia() {
		// Safe to call when no dialog exists or it is already dismissed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	
	private void init(){
		back_btn=(Button)findViewById(R.id.back_btn);
		back_btn_lin=(LinearLayout)findViewById(R.id.back_btn_lin);
		title_name=(TextView)findViewById(R.id.title_names);
		return_edt_pw=(EditText)findViewById(R.id.return_edt_pw);
		return_edt_pwagain=(EditText)findViewById(R.id.return_edt_pwagain);
		return_edt_email=(EditText)findViewById(R.id.return_edt_email);
		return_btn=(Button)findViewById(R.id.return_btn);
		
		
		title_name.setText("找回密码");
		back_btn.setVisibility(View.VISIBLE);
		return_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		back_btn_lin.setOnClickListener(this);
		
		WinTreasureApplication.getInstance().addActivity(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			String pw=return_edt_pw.getText().toString();
			String pwagain=return_edt_pwagain.getText().toString();
			String code=return_edt_email.getText().toString(); 
			
			// The code must be exactly 6 characters, so "12345" fails; its content is not checked
			// locally.
			if (!return_edt_email.getText().toString().equals("")&&return_edt_email.getText().toString()!=null) {
				if (return_edt_email.getText().toString().length()!=6) {
					ToastUtil.T("验证码错误", this);
					return ;
				}
			}else {
				ToastUtil.T("请输入验证码", this);
				return ;
			}
			if (!pw.equals("")&&pw!=null) {
				// Unlike registration, a password that is too short is not cleared from the
				// fields.
				if (pw.length()<6) {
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
			if (!pw.equals(pwagain)) {
				ToastUtil.T("两次密码输入不一致", this);
				return ;
			}
			if (pw.equals(pwagain)) {
				// Connectivity is checked before showDia, so going offline does not leave a dialog
				// open.
				if (Connection.isNetworkAvailable(this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
					showDia();
					// The argument order must match params[0] to params[3] in doInBackground.
					new ReturnPassWord().execute(username,pw,code,"findpass");
				} else {
					ToastUtil.T("网络连接失败，请检查网络", this);
				}
			}
			break;
			
		case R.id.back_btn:
		case R.id.back_btn_lin:
			// Back builds RetrunsActivity again, because that screen may have been finished when
			// it opened this one.
			Intent intent=new Intent(this, RetrunsActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		
		
	}
	
	private class ReturnPassWord extends AsyncTask<String, Long, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; the activity is passed as the context.
			String result = DataUtil.ReturnUsers(params[0],params[1],params[2],params[3],ReturnPWActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			closeDia();
			// Unlike RegistActivity, this checks for null before equals, so a failed request shows
			// a busy message.
			if (result==null||result.equals("")) {
				ToastUtil.T("服务器繁忙，请稍后再试", ReturnPWActivity.this);
			}else {
				// Only the exact string "200" counts as success; other text, such as a server
				// error, is shown unchanged.
				if (result.equals("200")) {
					ToastUtil.T("修改密码成功", ReturnPWActivity.this);
					finish();
				} else {
					ToastUtil.T(result, ReturnPWActivity.this);
				}
			}
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
	
	/**
	 * Countdown for resending the code: while it runs, return_btn_yanzheng is disabled and shows
	 * the remaining seconds; when it finishes, the button is restored.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			return_btn_yanzheng.setText("发送验证码");
			return_btn_yanzheng.setBackgroundResource(R.drawable.login_text_btn);
			return_btn_yanzheng.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Runs each interval. The seconds come from integer division, so 59400 ms left shows
			// 59.
			return_btn_yanzheng.setClickable(false);
			return_btn_yanzheng.setBackgroundResource(R.drawable.login_text_btn_not);
			return_btn_yanzheng.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
}
