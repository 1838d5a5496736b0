/*
 * Runs the login screen: it checks the account and password fields and the network, then sends the
 * login request on a background task while a blocking progress dialog is shown and the three
 * clickable controls are disabled. On a "200" reply it saves the account, registers for push under
 * it, opens NewTabActivity and finishes. On any other reply it restores the controls and shows a
 * message. onResume shows a one-time notice when the "isTokenErr" flag set by other screens is
 * present, and two back presses within 2 seconds close every registered activity and end the
 * process.
 */
package com.norreno.wintreasure.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.Timer;
import java.util.TimerTask;

//主登录界面
public class LoginActivity extends FragmentActivity implements View.OnClickListener {
	/** 注册 */
	private TextView login_register;
	/** 登陆按钮 */
	private Button login_btn;
	/** 账号 */
	private EditText edt_username;
	/** 密码 */
	private EditText edt_password;
	/** 找回密码 */
	private TextView login_zhaomima;
	/**
	 * True only during the 2-second window after a first back press; a TimerTask on the timer's
	 * thread sets it back to false.
	 */
	private Boolean isQuit = false;
	/**
	 * One Timer serves every back press and is cancelled in onDestroy, which also stops its
	 * thread.
	 */
	Timer timer = new Timer();
	/** 登陆时获取数据等待 */
	private ProgressDialog progressDialog;
	/**
	 * Holds the last successfully logged-in account under "usernum".
	 */
	private SharedPreferences userSharedPreferences;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		userSharedPreferences=getSharedPreferences("users", MODE_PRIVATE);
		initView();	
		// Registers with the application-wide list so finishAllActivitys and finishActivitys can
		// close this screen.
		WinTreasureApplication.getInstance().addActivity(this);
	}
	
	/** 进度条 */
	public void showDia(){
		// A new dialog is made on each call and the field keeps only the latest one, so closeDia
		// dismisses just that one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据获取中。。。");
		// Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute is
		// its only dismissal here.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	/** 进度条 */
	public void closeDia(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 初始化控件 */
	private void initView() {
		login_register = (TextView) findViewById(R.id.login_register);
		login_btn = (Button) findViewById(R.id.login_btn);
		edt_username = (EditText) findViewById(R.id.edt_username);
		edt_password = (EditText) findViewById(R.id.edt_password);
		login_zhaomima = (TextView) findViewById(R.id.login_zhaomima);
		login_btn.setOnClickListener(this);
		login_register.setOnClickListener(this);
		login_zhaomima.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_register:// 注册
			Intent intent1 = new Intent(LoginActivity.this, RegistUserActivity.class);
			startActivity(intent1);
			break;
		case R.id.login_zhaomima:// 找回密码
			Intent intent2 = new Intent(LoginActivity.this, RetrunsActivity.class);
			startActivity(intent2);
			break;
		case R.id.login_btn:// 登录
			// toString() on the text never gives null, so the empty check does the work; a
			// spaces-only account passes here but fails the 11-character check below.
			if(edt_username.getText().toString()!=null && !edt_username.getText().toString().equals("")){
				// The password is checked only for emptiness and is sent untrimmed, so a
				// spaces-only password is accepted.
				if(edt_password.getText().toString()!=null && !edt_password.getText().toString().equals("")){
					// The account must be exactly 11 characters after trimming, and the trimmed
					// text is what is sent and stored.
					if(edt_username.getText().toString().trim().length()==11){
						if(Connection.isNetworkAvailable(LoginActivity.this).equals(WinTreasureConstants.NETWORK_CONNECT)){
							// All three controls are disabled before starting the task so no
							// second login or navigation starts meanwhile; onPostExecute's failure
							// branches or onResume re-enable them.
							login_register.setClickable(false);
							login_zhaomima.setClickable(false);
					        login_btn.setClickable(false);
							showDia();
							// Arguments arrive in doInBackground as params[0..3]: trimmed account,
							// password, an empty third value and the push token.
							new LoginStudioUser().execute(edt_username.getText().toString().trim(), edt_password.getText().toString(),"",XGPushConfig.getToken(LoginActivity.this));
							}else{
								ToastUtil.T("网络连接失败，请稍后再试",LoginActivity.this);
							}
					}else{
						ToastUtil.T("账号格式错误",LoginActivity.this);
					}
				}else{
					ToastUtil.T("请输入密码",LoginActivity.this);
				}
			}else{
				ToastUtil.T("请输入账号",LoginActivity.this);
			}
			break;
		}
	}
	
	 private class LoginStudioUser extends AsyncTask<String, Long, String> {
		@Override
		protected String doInBackground(String... params) {
			// 用户登录
			return DataUtil.login(params[0], params[1], params[2],params[3], LoginActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			closeDia();
			// Three outcomes: exactly "200" is success, any other non-empty string is shown to the
			// user as the message, and null or empty is treated as the server being busy.
			if (result != null && !result.equals("")) {
				if ("200".equals(result)) {
					SharedPreferences.Editor edit = userSharedPreferences.edit();
					// The account is read from the field again when the reply arrives, not taken
					// from the value that was sent.
					edit.putString("usernum",edt_username.getText().toString().trim());
					edit.commit();
					edt_password.setText("");
					XGPushManager.registerPush(LoginActivity.this, edt_username.getText().toString().trim());
					Intent intent = new Intent(LoginActivity.this,NewTabActivity.class);
					startActivity(intent);
					XGPushManager.registerPush(LoginActivity.this);
					// Finishing removes the login screen, so back from NewTabActivity does not
					// return here.
					finish();
				} else {
					login_register.setClickable(true);
					login_zhaomima.setClickable(true);
					login_btn.setClickable(true);
					ToastUtil.T(result,LoginActivity.this);
			    }
			} else { 
				ToastUtil.T("服务器繁忙，请稍后再试",LoginActivity.this);
				login_register.setClickable(true);
				login_zhaomima.setClickable(true);
				login_btn.setClickable(true);
			}

		}
	}
	

	 @Override
	    protected void onResume() {
	    	super.onResume();
	    	//登录界面设为可点击，控件
	    	login_register.setClickable(true);
			login_zhaomima.setClickable(true);
	        login_btn.setClickable(true);
	        //如果之前被退出，显示错误信息
	        SharedPreferences tokenShr=getSharedPreferences("isTokenErr", MODE_PRIVATE);
	        Boolean isTokenErr= tokenShr.getBoolean("tokenErr", false);
	        if(isTokenErr){
	        	ToastUtil.T("安全状态异常，请重新登录", this);
	        	// Clearing the flag makes the notice appear once per token error.
	        	tokenShr.edit().clear().commit();
	        	XGPushManager.unregisterPush(this); 
	        }
	    }
	
	//退出程序
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(!isQuit){
				isQuit = true;
				ToastUtil.T("再按一次出程序",LoginActivity.this);
				// run() executes on the timer's thread after 2000 ms, not on the UI thread.
				TimerTask task = new TimerTask() {					
					@Override
					public void run() {
						isQuit = false;	
					}
				};
				timer.schedule(task, 2000);
				}else{									
					// A second press inside the window finishes every registered activity and then
					// terminates the process.
					WinTreasureApplication.getInstance().finishAllActivitys();
					System.exit(0);
				}
			}
			// Returns false for every key, so no key event is reported as consumed.
			return false;
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
}
