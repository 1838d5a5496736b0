/*
 * Android screen for withdrawing earnings to an Alipay account. On each resume it checks the
 * token, then fetches the balance on a worker thread and posts it to the handler as message 1030,
 * which stores it in winnerPaid and shows it. The code button starts an AsyncTask that requests a
 * verification code, plus a 60-second countdown that keeps the button disabled. Submit checks the
 * account, amount, network, balance and a 6-character code in that order, then sends the
 * withdrawal on a worker thread whose reply reaches the handler as 1010 (empty reply) or 1011.
 * Each request opens the progress dialog first, and the handler or onPostExecute closes it.
 */
package com.norreno.wintreasure.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
 * Listens to its own buttons, so onClick picks the action by view id.
 */
public class WithdarwAlipayActivity extends Activity implements View.OnClickListener {
	/* progressdialog 申请 */
	private ProgressDialog progressDialog;
	// 定义我的heander样式
	private Button back_btn; // 返回按钮
	private TextView title_names; // 副标题内容
	private LinearLayout back_btn_lin; // 返回
	// 支付宝界面View对象
	private TextView alipay_money; // 我的收益
	private EditText alipay_num; // 输入的支付宝账号
	private EditText alipay_money_edt; // 输入的提现金额
	/**
	 * Built by initTimes, which onCreate calls, and started from onClick, so it exists before any
	 * button can be pressed.
	 */
	private TimeCount timeCount;
	private EditText alipay_verification_num; // 输入验证码
	private Button alipay_verification_btn; // 获取验证码
	private Button btn_alipay_submit; // 提交按钮
	/**
	 * Balance text from the last 1030 message. It stays null until a fetch returns a value other
	 * than "0", and submit then treats it as "0.0".
	 */
	private String winnerPaid;
	private SharedPreferences userSharedPreferences;
	/**
	 * tokens and username are read once, when the instance is created, and submit sends these two
	 * values; the balance fetch in onResume instead reads fresh values from shared preferences.
	 */
	private String tokens = WinTreasureApplication.getTokens();
	private String username = WinTreasureApplication.getUsername();
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views.
	 */
	Handler handler = new HandlerExtension();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 让整个activity的不显示标题
		setContentView(R.layout.activity_withdarw_alipay);
		// The "users" preferences hold "usernum", which the balance fetch uses.
		userSharedPreferences = getSharedPreferences("users", MODE_PRIVATE);
		initView();
		// initTimes runs after initView because the timer callbacks change the verification button
		// that initView looks up.
		initTimes();
		// 添加到Activity管理列表
		WinTreasureApplication.getInstance().addActivity(this);
	}

	/* progressdialog 申请 */
	public void showDia() {
		// Each call makes a new non-cancelable dialog and keeps it in the field so that closeDia
		// can dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据获取中。。。");
		progressDialog.setCancelable(false);
		progressDialog.show(); // 显示对话框
	}

	/* progressdialog 关闭 */
	public void closeDia() {
		// The null check lets closeDia run safely even before showDia has ever been called.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void initView() {
		title_names = (TextView) findViewById(R.id.title_names);
		alipay_money = (TextView) findViewById(R.id.alipay_money);
		alipay_num = (EditText) findViewById(R.id.alipay_num);
		alipay_money_edt = (EditText) findViewById(R.id.alipay_money_edt);
		alipay_verification_num = (EditText) findViewById(R.id.alipay_verification_num);
		alipay_verification_btn = (Button) findViewById(R.id.alipay_verification_btn);
		btn_alipay_submit = (Button) findViewById(R.id.btn_alipay_submit);

		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
		btn_alipay_submit.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		back_btn_lin.setOnClickListener(this);
		alipay_verification_btn.setOnClickListener(this);
		title_names.setText("提现");
		back_btn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断token是否改变
		if (DataUtil.isTokenChanged(this)) {
			SharedPreferences tokenShr = getSharedPreferences("isTokenErr", MODE_PRIVATE);
			SharedPreferences.Editor editor = tokenShr.edit();
			editor.putBoolean("tokenErr", true);
			editor.commit();
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			WinTreasureApplication.getInstance().finishActivitys();
		}
		// 判断网络请求
		String netState = Connection.isNetworkAvailable(this);
		if (netState.equals(WinTreasureConstants.NETWORK_CONNECT)) {
			showDia();
			new Thread() {
				@Override
				public void run() {
					String token = WinTreasureApplication.getInstance().getTokenShareds().getString("token", null);
					String username = userSharedPreferences.getString("usernum", null);
					// Only the first element of the list returned by obtainMoney is used as the
					// balance reply.
					String result = DataUtil.obtainMoney(username, token, WithdarwAlipayActivity.this).get(0);
					Message msg = new Message();
					msg.what = 1030;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}.start();
		} else {
			ToastUtil.T("网络连接失败，请稍后尝试",this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_lin:
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.alipay_verification_btn:
			String netState = Connection.isNetworkAvailable(this);
			if (netState.equals(WinTreasureConstants.NETWORK_CONNECT)) {
				// onTick sets the button unclickable, so this check blocks a second request while
				// the 60 s countdown runs.
				if (alipay_verification_btn.isClickable()) {
					String username = getSharedPreferences("users", MODE_PRIVATE).getString("usernum", null);
					showDia();
					new YanZheng().execute(username);
					// The countdown starts at once, whatever the request later returns.
					timeCount.start();
				}
			} else {
				ToastUtil.T("网络连接失败，请稍后尝试",this);
			}
			break;
		case R.id.btn_alipay_submit:
			/* 提交 */
			final String alipay_name = alipay_num.getText().toString().trim();
			final String moneyStr = alipay_money_edt.getText().toString().trim();

			if (alipay_name == null || alipay_name.equals("")) {
				ToastUtil.T("请输入支付宝账号",this);
				break;
			}
			if (moneyStr == null || moneyStr.equals("")) {
				ToastUtil.T("请输入提现金额",this);
				break;
			}
			// Zero or less, however written ("0", "0.00"), is below the minimum; text that is not a
			// number, such as a lone ".", is taken as no amount.
			try {
				if (Double.parseDouble(moneyStr) <= 0) {
					ToastUtil.T("小于最低提现标准",this);
					break;
				}
			} catch (NumberFormatException e) {
				ToastUtil.T("请输入提现金额",this);
				break;
			}
			// Falling back to "0.0" keeps parseDouble from throwing; before the first balance
			// arrives, any positive amount fails the balance check.
			if (winnerPaid == null || winnerPaid.equals("")) {
				winnerPaid = "0.0";
			}
			double balance = Double.parseDouble(winnerPaid);
			double amount = Double.parseDouble(moneyStr);
			// 判断网络
			String netStates = Connection.isNetworkAvailable(this);
			if (netStates.equals(WinTreasureConstants.NETWORK_CONNECT)) {
			} else {
				ToastUtil.T("网络连接失败，请稍后尝试",this);
				break;
			}
			// Example: balance "12.50" and amount "20" give 12.5 < 20, so the toast shows. A
			// balance stored as the exact text "0.00" is rejected as well.
			if (balance < amount || winnerPaid.equals("0.00")) {
				ToastUtil.T("您的余额不足",this);
				break;
			}
			if (alipay_verification_num.getText().toString().equals("") || alipay_verification_num.getText().toString() == null) {
				ToastUtil.T("请输入验证码",this);
				break;
			}
			// The code is checked only for length here, so "12345" fails but any 6 characters are
			// sent to the server.
			if (alipay_verification_num.getText().toString().length() != 6) {
				ToastUtil.T("验证码错误",this);
				break;
			}
			/* 开启加载 */
			showDia();
			new Thread() {
				public void run() {
					// Runs off the UI thread with the account and amount captured as finals; the
					// code text is read again from the EditText here.
					String result = DataUtil.alipay(WithdarwAlipayActivity.this, WithdarwAlipayActivity.this.username, tokens, alipay_name, moneyStr, alipay_verification_num.getText().toString());
					if (result == null || result.equals("")) {
						handler.sendEmptyMessage(1010);
					} else {
						Message msg = new Message();
						msg.what = 1011;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				};
			}.start();
			break;
		default:
			break;
		}
	}

	// 定义时间控件TimeCount
	private void initTimes() {
		// 参数依次为总时长,和计时的时间间隔
		timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	@SuppressLint("HandlerLeak")
	private final class HandlerExtension extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Closed first for every message code, since every request that posts here opened the
			// dialog.
			closeDia();
			if (msg.what == 1010) {
				ToastUtil.T("网络连接失败，请稍后尝试",WithdarwAlipayActivity.this);
			} else if (msg.what == 1011) {
				String result = (String) msg.obj;
				// "200" opens the audit screen and closes this one, "205" only closes this one,
				// and any other reply text is shown as the toast message.
				if (result.equals("200")) {
					Intent withdrawintent = new Intent(WithdarwAlipayActivity.this, AuditActivity.class);
					startActivity(withdrawintent);
					finish();
				} else if (result.equals("205")) {
					finish();
				} else {
					ToastUtil.T(result,WithdarwAlipayActivity.this);
				}
			} else if (msg.what == 1030) {
				String result = (String) msg.obj;
				// A "0" reply only changes the label; winnerPaid keeps its earlier value.
				if (result.equals("0")) {
					alipay_money.setText("0.00");
				} else if (result.equals("token有误")) {
					SharedPreferences tokenShr = getSharedPreferences("isTokenErr", MODE_PRIVATE);
					SharedPreferences.Editor editor = tokenShr.edit();
					editor.putBoolean("tokenErr", true);
					editor.commit();
					Intent loginIntent = new Intent(WithdarwAlipayActivity.this, LoginActivity.class);
					startActivity(loginIntent);
					WinTreasureApplication.getInstance().finishActivitys();
				} else {
					winnerPaid = result;
					alipay_money.setText(result);
				}
			}
		}
	}

	/* 获取验证码 */
	private class YanZheng extends AsyncTask<String, Long, String> {

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the "usernum" value read in onClick; the reply text is shown as-is in
			// onPostExecute.
			String result = DataUtil.Captchagets(params[0], WithdarwAlipayActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			closeDia();
			if (result == null || result.equals("")) {
				ToastUtil.T("服务器繁忙请稍后尝试",WithdarwAlipayActivity.this);
			} else {
				ToastUtil.T(result,WithdarwAlipayActivity.this);
			}
		}
	}

	// 验证码按钮倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button's text, background and clickability come back so
			// a new code can be requested.
			alipay_verification_btn.setText("发送验证码");
			alipay_verification_btn.setBackgroundResource(R.drawable.login_text_btn);
			alipay_verification_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick shows whole seconds left, e.g. 42300 ms / 1000 = 42 gives "42秒后重发".
			alipay_verification_btn.setClickable(false);
			alipay_verification_btn.setBackgroundResource(R.drawable.login_text_btn_not);
			alipay_verification_btn.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
}
