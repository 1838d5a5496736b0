/*
 * Second step of a withdrawal: shows the card, amount and phone, sends an SMS code and submits the
 * request. Bank and amount come from intent extras, and the token and username from
 * WinTreasureApplication. The code button starts YanZheng and a 60-second countdown that keeps the
 * button disabled, and the submit button checks the code, calls DataUtil.getWithdraw on a thread
 * and hands the result to handler. The page closes when the token changed, on success or on code
 * "205".
 */
package com.norreno.wintreasure.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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

/**
 * 提现第二步：显示银行卡和金额，发送短信验证码，提交提现
 */
public class WithdrawNextActivity extends Activity implements View.OnClickListener {
	private TextView title_names;
	private Button back_btn;
	private Button withdraw_yanzheng; // 获取验证码
	private EditText verification_num; // 输入验证码
	private Button btn_newwithdraw_submit; // 提交
	private ProgressDialog progressDialog;
	private TimeCount timeCount;

	private String mBankId;
	private String mBankName;
	private String banknum;
	private String money;
	/**
	 * Read once when the activity is constructed, not again later.
	 */
	private String tokens = WinTreasureApplication.getTokens();
	private String username = WinTreasureApplication.getUsername();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_withdraw_next);
		Intent intent = getIntent();
		mBankId = intent.getStringExtra("BankId");
		mBankName = intent.getStringExtra("BankName");
		banknum = intent.getStringExtra("banknum");
		money = intent.getStringExtra("money");

		title_names = (TextView) findViewById(R.id.title_names);
		back_btn = (Button) findViewById(R.id.back_btn);
		withdraw_yanzheng = (Button) findViewById(R.id.withdraw_yanzheng);
		verification_num = (EditText) findViewById(R.id.verification_num);
		btn_newwithdraw_submit = (Button) findViewById(R.id.btn_newwithdraw_submit);
		title_names.setText("提现");
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		findViewById(R.id.back_btn_lin).setOnClickListener(this);
		withdraw_yanzheng.setOnClickListener(this);
		btn_newwithdraw_submit.setOnClickListener(this);

		((TextView) findViewById(R.id.withdraw_true_name)).setText(mBankName);
		// Last four digits, e.g. "123456789" shows "6789"; shorter numbers show in full, and null
		// shows nothing.
		String tail = banknum == null ? "" : banknum.length() > 4 ? banknum.substring(banknum.length() - 4) : banknum;
		((TextView) findViewById(R.id.withdraw_true_cards)).setText("尾号" + tail + "银行卡");
		((TextView) findViewById(R.id.withdraw_money)).setText("￥" + money);
		((TextView) findViewById(R.id.withdraw_phone_num)).setText(username);
		// Counts down 60 seconds, ticking each second.
		timeCount = new TimeCount(60000, 1000);
		WinTreasureApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the page when DataUtil.isTokenChanged reports true.
		if (DataUtil.isTokenChanged(this)) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so onTick does not touch views after destroy, and dismisses the dialog
		// before the window goes.
		timeCount.cancel();
		closeDia();
		super.onDestroy();
	}

	public void showDia() {
		// Each call makes a new dialog; closeDia dismisses only the latest one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据获取中。。。");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void closeDia() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_lin:
		case R.id.back_btn:
			// 上一步已关闭，返回时重新打开
			startActivity(new Intent(this, WithdrawNewActivity.class));
			finish();
			break;
		case R.id.withdraw_yanzheng:
			if (!Connection.isNetworkAvailable(this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
				ToastUtil.T("网络连接失败，请稍后尝试", this);
				break;
			}
			// Disabled before the request; the countdown starts whatever the outcome, and the
			// button is enabled again only by onFinish after 60 seconds.
			withdraw_yanzheng.setEnabled(false);
			showDia();
			new YanZheng().execute(username);
			timeCount.start();
			break;
		case R.id.btn_newwithdraw_submit:
			final String code = verification_num.getText().toString().trim();
			// Checked in order: empty, not six characters, then no network; each failure shows a
			// toast and sends nothing.
			if (code.equals("")) {
				ToastUtil.T("请输入验证码", this);
				break;
			}
			if (code.length() != 6) {
				ToastUtil.T("验证码错误", this);
				break;
			}
			if (!Connection.isNetworkAvailable(this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
				ToastUtil.T("网络连接失败，请稍后尝试", this);
				break;
			}
			// Blocks repeated submits until handler receives the result.
			btn_newwithdraw_submit.setClickable(false);
			showDia();
			// The request runs off the main thread; its result goes to handler, which runs on the
			// main thread.
			new Thread() {
				public void run() {
					String result = DataUtil.getWithdraw(WithdrawNextActivity.this, username, tokens, banknum, mBankName, mBankId, money, "withdraw", code);
					// handler does not check what, so every message is treated as this result.
					handler.obtainMessage(1011, result).sendToTarget();
				};
			}.start();
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeDia();
			btn_newwithdraw_submit.setClickable(true);
			String result = (String) msg.obj;
			// "200" opens AuditActivity, "205" only closes, null or empty shows a busy toast, and
			// any other text is shown as the message.
			if ("200".equals(result)) {
				startActivity(new Intent(WithdrawNextActivity.this, AuditActivity.class));
				finish();
			} else if ("205".equals(result)) {
				finish();
			} else if (result == null || result.equals("")) {
				ToastUtil.T("服务器繁忙，请稍后尝试", WithdrawNextActivity.this);
			} else {
				ToastUtil.T(result, WithdrawNextActivity.this);
			}
		}
	};

	/* 获取验证码 */
	private class YanZheng extends AsyncTask<String, Long, String> {

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the username passed from onClick.
			return DataUtil.Captchagets(params[0], WithdrawNextActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			closeDia();
			// A null or empty result shows a busy toast, "200" means the code was sent, and other
			// text is shown as it is.
			if (result == null || result.equals("")) {
				ToastUtil.T("服务器繁忙请稍后尝试", WithdrawNextActivity.this);
			} else if (result.equals("200")) {
				ToastUtil.T("验证码已发送", WithdrawNextActivity.this);
			} else {
				ToastUtil.T(result, WithdrawNextActivity.this);
			}
		}
	}

	// 验证码按钮倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			withdraw_yanzheng.setText("发送验证码");
			withdraw_yanzheng.setBackgroundResource(R.drawable.login_text_btn);
			withdraw_yanzheng.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps the button disabled and shows the whole seconds left, e.g. 59000 ms left shows
			// 59.
			withdraw_yanzheng.setEnabled(false);
			withdraw_yanzheng.setBackgroundResource(R.drawable.login_text_btn_not);
			withdraw_yanzheng.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
}
