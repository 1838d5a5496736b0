/*
 * Change-password screen. onResume takes the stored user number from the "users" preferences and
 * finishes the screen if it is missing or empty. onClick checks the old, new and repeated
 * passwords in a fixed order and shows the message for the first check that fails. When all checks
 * pass and the network check reports connected, it shows a blocking progress dialog and runs
 * UpdataPassWord. That task calls DataUtil.UpdataPassWord on a worker thread, then closes the
 * dialog and reacts to the returned message, opening the login screen and finishing the tracked
 * activities on success.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class UpdataPWActivity extends Activity implements View.OnClickListener {

	private LinearLayout btn_back_lin;
	private Button updata_btn, btn_back ;
	private TextView title_text;
	private EditText updata_edt_pw, updata_edt_pwagain, updata_edt_opw;
	/**
	 * username is filled only in onResume, and onClick relies on it being set.
	 */
	private String username;
	private SharedPreferences userSharedPreferences;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_updata_pw);
		userSharedPreferences = getSharedPreferences("users", MODE_PRIVATE);
		btn_back_lin = (LinearLayout) this.findViewById(R.id.back_btn_lin);
		btn_back = (Button) this.findViewById(R.id.back_btn);
		title_text = (TextView) this.findViewById(R.id.title_names);
		updata_edt_pw = (EditText) this.findViewById(R.id.updata_edt_pw);
		updata_edt_pwagain = (EditText) this
				.findViewById(R.id.updata_edt_pwagain);
		updata_edt_opw = (EditText) this.findViewById(R.id.updata_edt_opw);
		updata_btn = (Button) this.findViewById(R.id.updata_btn);

		title_text.setText("修改密码");
		btn_back.setVisibility(View.VISIBLE);

		updata_btn.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_back_lin.setOnClickListener(this);
		WinTreasureApplication.getInstance().addActivity(UpdataPWActivity.this);
	}

	/**
	 * The dialog cannot be cancelled, so it stays on screen until onPostExecute calls closeDia.
	 */
	public void showDia() {
		progressDialog = new ProgressDialog(UpdataPWActivity.this);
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
	protected void onResume() {
		super.onResume();
		String usernum = userSharedPreferences.getString("usernum", null);
		// onResume runs before the user can tap anything, so by the time a click arrives, username
		// is set or the screen is already finishing.
		if (usernum == null || usernum.equals("")) {
			finish();
		} else {
			username = usernum;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updata_btn:
			// With no username, a tap on the submit button does nothing.
			if (username == null || username.equals("")) {

			} else {
				String pw = updata_edt_pw.getText().toString();
				String pwagain = updata_edt_pwagain.getText().toString();
				// The old password is entered in the field named "opw"
				String oldPw = updata_edt_opw.getText().toString();
				// Checks run in order: old password empty, old password shorter than 6, new
				// password empty, new password shorter than 6, confirmation empty, new and
				// confirmation different. For example, old "abc123" with new "abc12" stops at the
				// new-password length check before the confirmation is compared; a length of
				// exactly 6 passes.
				if (oldPw.equals("") || oldPw == null) {
					ToastUtil.T("请输入旧密码", UpdataPWActivity.this);
				} else if (oldPw.length() < 6) {
					ToastUtil.T("旧密码格式不对", UpdataPWActivity.this);
				} else if (pw.equals("") || pw == null) {
					ToastUtil.T("请输入新密码", UpdataPWActivity.this);
				} else if (pw.length() < 6) {
					ToastUtil.T("新密码格式不对", UpdataPWActivity.this);
				} else if (pwagain.equals("")) {
					ToastUtil.T("请再次输入新密码", UpdataPWActivity.this);
				} else if (!pw.equals(pwagain)) {
					ToastUtil.T("新密码和确认密码输入不一致", UpdataPWActivity.this);
				} else if (pw.equals(pwagain)) {
					if (Connection.isNetworkAvailable(UpdataPWActivity.this)
							.equals(WinTreasureConstants.NETWORK_CONNECT)) {
						showDia();
						// The argument order (username, new, old) must match params[0], params[1]
						// and params[2] in doInBackground.
						new UpdataPassWord().execute(username, pw, oldPw);
					} else {
						ToastUtil.T("网络连接失败，请检查网络",
								UpdataPWActivity.this);
					}
				}
			}
			break;
		case R.id.back_btn_lin:
		case R.id.back_btn:
			UpdataPWActivity.this.finish();
			break;
		default:
			break;
		}

	}


	private class UpdataPassWord extends AsyncTask<String, Long, String> {

		@Override
		protected String doInBackground(String... params) {
			// This runs on the worker thread; the activity is passed as the context for the call.
			String result = DataUtil.UpdataPassWord(params[0], params[1], params[2],
					UpdataPWActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			closeDia();
			// The result is compared against exact message strings. The success message leads to
			// the login screen, the wrong-password message is replaced by a clearer toast, and any
			// other string is shown as it is.
			if (result.equals("密码修改成功")) {
				ToastUtil.T(result, UpdataPWActivity.this);
				Intent intent = new Intent(UpdataPWActivity.this,
						LoginActivity.class);
				// The login screen is started before this screen and all tracked activities are
				// finished.
				UpdataPWActivity.this.startActivity(intent);
				UpdataPWActivity.this.finish();
				WinTreasureApplication.getInstance().finishAllActivitys();
			} else if (result.equals("输入密码有误")) {
				ToastUtil.T("旧密码输入错误", UpdataPWActivity.this);
			} else {
				ToastUtil.T(result, UpdataPWActivity.this);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
