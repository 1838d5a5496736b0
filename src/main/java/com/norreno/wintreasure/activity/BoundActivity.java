/*
 * Collects a bank, card number, cardholder name and ID number, checks them in order, and submits
 * them through the inWithdraws task, which calls DataUtil.inWithdraw. The bank is picked in
 * BoundListActivity, started for a result, and comes back through onActivityResult into
 * bankNameStr and bankId. The "center" or "bounds" extra of the launching intent decides which
 * screen follows a back press or a successful bind. A "205" reply marks the token as bad and sends
 * the user to LoginActivity.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.util.BankInfo;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;

/**
 * 绑定银行卡
 */
public class BoundActivity extends Activity implements OnClickListener {

	private LinearLayout back_btn_lin, spinner_bank_lin;
	private Button back_btn, btn_bound;
	private TextView title_names, spinner_bank;
	private ImageView spinner_bank_img;
	private EditText edt_banknum, edt_humans_num, edt_human;
	private ProgressDialog progressDialog;
	/**
	 * Filled from the bank list in onActivityResult; both start empty, and the submit branch
	 * treats an empty value as no bank chosen.
	 */
	private String bankNameStr = "", bankId = "";

	String[] bankNames = { "中国工商银行", "中国建设银行", "中国招商银行", "中国银行", "中国光大银行",
			"交通银行", "中国民生银行" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bound);
		initView();

		// Registers this screen with the application object, whose finishActivitys is called on
		// the 205 token-error path.
		WinTreasureApplication.getInstance().addActivity(this);
	}

	/**
	 * Creates a new non-cancelable dialog on each call, and closeDia dismisses only the one last
	 * stored in progressDialog, so each showDia needs one matching closeDia.
	 */
	public void showDia() {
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

	private void initView() {
		title_names = (TextView) findViewById(R.id.title_names);
		back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
		back_btn = (Button) findViewById(R.id.back_btn);
		spinner_bank_lin = (LinearLayout) findViewById(R.id.spinner_bank_lin);
		spinner_bank = (TextView) findViewById(R.id.spinner_bank);
		spinner_bank_img = (ImageView) findViewById(R.id.spinner_bank_img);
		edt_banknum = (EditText) findViewById(R.id.edt_banknum);
		edt_humans_num = (EditText) findViewById(R.id.edt_humans_num);
		edt_human = (EditText) findViewById(R.id.edt_human);
		btn_bound = (Button) findViewById(R.id.btn_bound);

		title_names.setText("绑定银行卡");

		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		back_btn_lin.setOnClickListener(this);
		btn_bound.setOnClickListener(this);
		spinner_bank_lin.setOnClickListener(this);
		spinner_bank.setOnClickListener(this);
		spinner_bank_img.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DataUtil.isTokenChanged(this)) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1, set by BoundListActivity on an item tap, carries extras. Its back
		// button returns 2, and a system back returns 0 with null data, so both leave the current
		// choice alone. The request code goes unchecked because only one request is started.
		if (resultCode == 1) {
			bankNameStr = data.getExtras().getString("CardsName");
			bankId = data.getExtras().getString("Id");
			spinner_bank.setText(bankNameStr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_lin:
		case R.id.back_btn:// 返回
			// The launching intent picks the destination: a "center" extra leads to
			// RBoundsActivity, else a "bounds" extra leads to WithdrawNewActivity, else
			// CardChoiceActivity. "center" wins when both are present, and onPostExecute repeats
			// this choice after a successful bind.
			if (getIntent().getStringExtra("center") != null) {
				Intent boundIntent = new Intent(BoundActivity.this,
						RBoundsActivity.class);
				startActivity(boundIntent);
				finish();
			} else if (getIntent().getStringExtra("bounds") != null) {
				Intent boundIntent = new Intent(BoundActivity.this,
						WithdrawNewActivity.class);
				startActivity(boundIntent);
				finish();
			} else {
				Intent boundIntent = new Intent(BoundActivity.this,
						CardChoiceActivity.class);
				startActivity(boundIntent);
				finish();
			}
			break;

		case R.id.spinner_bank_lin:
		case R.id.spinner_bank:
		case R.id.spinner_bank_img:
			startActivityForResult(new Intent(BoundActivity.this,
					BoundListActivity.class), 1);
			break;

		case R.id.btn_bound:

			// Checks run in a fixed order (bank, card number, card length, holder name, ID number,
			// network), and the first failure shows a toast and stops, so one tap gives one
			// message.
			if (spinner_bank.getText().toString().equals("")
					|| spinner_bank.getText().toString() == null
					|| spinner_bank.getText().toString().equals("请选择银行卡")
					|| bankId == "" || bankNameStr == "") {
				ToastUtil.T("请选择银行卡", BoundActivity.this);
			} else if (edt_banknum.getText().toString().equals("")
					|| edt_banknum.getText().toString() == null) {
				ToastUtil.T("请输入银行卡号", BoundActivity.this);
			} else if (edt_banknum.getText().toString().length() < 16) {
				ToastUtil.T("银行卡号格式错误", BoundActivity.this);
			} else if (edt_human.getText().toString().equals("")
					|| edt_human.getText().toString() == null) {
				ToastUtil.T("请输入持卡人真实姓名", BoundActivity.this);
			} else if (edt_humans_num.getText().toString().equals("")
					|| edt_humans_num.getText().toString() == null) {
				ToastUtil.T("请输入身份证", BoundActivity.this);
			} else if ((Connection.isNetworkAvailable(BoundActivity.this))
					.equals(WinTreasureConstants.NETWORK_CONNECT)) {

				String tokens = WinTreasureApplication.getTokens();
				String username = WinTreasureApplication.getUsername();
				showDia();
				// Argument order matters: doInBackground forwards params[0] to params[6] by
				// position to DataUtil.inWithdraw as username, token, card number, holder name, ID
				// number, bank name and bank id.
				new inWithdraws()
						.execute(username, tokens, edt_banknum.getText()
								.toString(), edt_human.getText().toString(),
								edt_humans_num.getText().toString(), bankNameStr,
								bankId);
			} else {
				ToastUtil.T("网络连接失败，请检查网络", BoundActivity.this);
			}

			break;

		}

	}

	/**
	 * Derives the bank label from the first six characters of the card number through
	 * BankInfo.getNameOfBank. At exactly six characters the whole text is used, at eight only the
	 * first six, and below six the label is cleared.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			temp = s;

			if (temp.length() == 6) {// 卡号前6位确定发卡银行
				char[] strchar = s.toString().toCharArray();
				spinner_bank.setText(BankInfo.getNameOfBank(strchar, 0));

			} else if (temp.length() > 6) {// 超过6位时只取前6位

				char[] strchar = temp.toString().substring(0, 6)
						.toCharArray();
				spinner_bank.setText(BankInfo.getNameOfBank(strchar, 0));
			} else if (temp.length() < 6) {
				spinner_bank.setText("");
			}
			// bankNameStr tracks the label, so shortening the number below six characters empties
			// it, while bankId keeps whatever the bank list returned.
			bankNameStr = spinner_bank.getText().toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 * Runs the bind request off the main thread and gets back a status string. "200" means
	 * success, "205" a rejected token, and any other non-null text is shown as a message. A null
	 * result only closes the dialog.
	 */
	private class inWithdraws extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return DataUtil.inWithdraw(BoundActivity.this, params[0],
					params[1], params[2], params[3], params[4], params[5],
					params[6]);
		}

		@Override
		protected void onPostExecute(String result) {
			closeDia();
			if (result != null) {
				if (result.equals("200")) {
					ToastUtil.T("绑定成功", BoundActivity.this);
					if (getIntent().getStringExtra("center") != null) {
						Intent boundIntent = new Intent(BoundActivity.this,
								RBoundsActivity.class);
						startActivity(boundIntent);
						finish();
					} else if (getIntent().getStringExtra("bounds") != null) {
						Intent boundIntent = new Intent(BoundActivity.this,
								WithdrawNewActivity.class);
						startActivity(boundIntent);
						finish();
					} else {
						Intent boundIntent = new Intent(BoundActivity.this,
								CardChoiceActivity.class);
						startActivity(boundIntent);
						finish();
					}
				} else if (result.equals("205")) {
					// commit writes the tokenErr flag synchronously, so it is stored before
					// LoginActivity starts and the registered activities are finished.
					SharedPreferences tokenShr = getSharedPreferences(
							"isTokenErr", MODE_PRIVATE);
					SharedPreferences.Editor editor = tokenShr.edit();
					editor.putBoolean("tokenErr", true);
					editor.commit();

					Intent loginIntent = new Intent(BoundActivity.this,
							LoginActivity.class);
					startActivity(loginIntent);
					WinTreasureApplication.getInstance().finishActivitys();

				} else {
					ToastUtil.T(result, BoundActivity.this);
				}
			}
		}
	}

}
