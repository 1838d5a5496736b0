/*
 * Shows one welfare entry, taking its time, name, prize text and delivery address from intent
 * extras, and lets the user pick a delivery address. Tapping the address row starts
 * AddressListActivity with request code 1. The chosen Address comes back through onActivityResult,
 * which shows it and, when the network is up, submits user name, token, welfare id and address id
 * through the getAdWelfareAdrress task. The task runs DataUtil.settingWelfares off the main thread
 * and shows its reply as a toast. showDia and closeDia bracket the request with a non-cancelable
 * progress dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.entity.Address;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;

public class DetailsWelfareActivity extends Activity implements OnClickListener {
	private TextView detail_welfare_times, detail_welfare_title,
			detail_welfare_work, detail_welfare_merchant;
	private LinearLayout detail_welfare_adress,back_btn_lin;
	private TextView title_names;
	private ProgressDialog progressDialog;
	/**
	 * mwelfareid stays the empty string unless the intent carries a non-empty id extra; addressId
	 * is set only once an address has been chosen.
	 */
	private String addressId, mwelfareid = "";
	private Button back_btn;
	/**
	 * Gates the address picker: onClick opens it only while this is false.
	 */
	private boolean jackpotboolean = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details_welfare);
		infoView();
	}

	// 初始化view
	private void infoView() {
		detail_welfare_adress = (LinearLayout) findViewById(R.id.detail_welfare_adress);
		detail_welfare_work = (TextView) findViewById(R.id.detail_welfare_work);
		detail_welfare_times = (TextView) findViewById(R.id.detail_welfare_times);
		detail_welfare_title = (TextView) findViewById(R.id.detail_welfare_title);
		detail_welfare_merchant = (TextView) findViewById(R.id.detail_welfare_merchant);
		back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
		title_names = (TextView) findViewById(R.id.title_names);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		title_names.setText("福利详细");
		// Each extra below follows the same rule: a null or empty value keeps the default, so a
		// missing id leaves mwelfareid empty.
		if (getIntent().getStringExtra("id") != null
				&& !getIntent().getStringExtra("id").equals("")) {
			mwelfareid = getIntent().getStringExtra("id");
		}
		String times = "";
		if (getIntent().getStringExtra("times") != null
				&& !getIntent().getStringExtra("times").equals("")) {
			times = getIntent().getStringExtra("times");
		}
		detail_welfare_times.setText(times);

		String merchant = "";
		if (getIntent().getStringExtra("name") != null
				&& !getIntent().getStringExtra("name").equals("")) {
			merchant = getIntent().getStringExtra("name");
		}
		detail_welfare_title.setText(merchant);

		String titles = "";
		if (getIntent().getStringExtra("win") != null
				&& !getIntent().getStringExtra("win").equals("")) {
			titles = getIntent().getStringExtra("win");
		}
		detail_welfare_work.setText(titles);

		// The address defaults to 无 and also falls back to it when the extra is the literal
		// nullnullnullnull, not only when it is null or empty.
		String goodsaddress = "无";
		if (getIntent().getStringExtra("goodsadress") != null
				&& !getIntent().getStringExtra("goodsadress").equals("")
				&& !getIntent().getStringExtra("goodsadress").equals(
						"nullnullnullnull")) {
			goodsaddress = getIntent().getStringExtra("goodsadress");
		}
		Log.i("goodsaddress", goodsaddress);
		detail_welfare_merchant.setText(goodsaddress);
		back_btn.setOnClickListener(this);
		back_btn_lin.setOnClickListener(this);
		detail_welfare_adress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_welfare_adress:// 跳转地址
			if (!jackpotboolean) {
				Intent goodsadressIntent = new Intent();
				goodsadressIntent.setClass(DetailsWelfareActivity.this,
						AddressListActivity.class);
				// The list screen gets the jackpotaddress extra, and request code 1 is used;
				// onActivityResult checks only the result code, not this request code.
				goodsadressIntent.putExtra("jackpotaddress", "jackpotaddress");
				startActivityForResult(goodsadressIntent, 1);
			}
			break;
		case R.id.back_btn:
		case R.id.back_btn_lin:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when the list screen returned result code 1 with data; the Address is read
		// from a bundle extra named address, under the same key inside it.
		if (resultCode == 1 && data != null) {
			Address address = (Address) data.getBundleExtra("address").getSerializable("address");
			addressId = address.getId() + "";
			// Province, city, area and street are joined with no separator, so the shown text is
			// their plain concatenation.
			String jockpotaddress = address.getProvince() + address.getCity() + address.getArea() + address.getStreet();
			if (jockpotaddress != null || jockpotaddress.equals("")) {
				if (Connection.isNetworkAvailable(DetailsWelfareActivity.this)
						.equals(WinTreasureConstants.NETWORK_CONNECT)) {
					// nums
					String nums = "";
					if (getIntent().getStringExtra("nums") != null
							&& !getIntent().getStringExtra("nums").equals("")) {
						nums = getIntent().getStringExtra("nums");
					}
					String tokens = WinTreasureApplication.getTokens();
					String username = WinTreasureApplication.getUsername();
					showDia();
					// The arguments are positional: username, token, welfare id, address id, which
					// doInBackground reads as params[0] to params[3].
					new getAdWelfareAdrress().execute(username, tokens,
							mwelfareid, addressId);

				} else {
					ToastUtil.T("网络连接失败，请检查网络", DetailsWelfareActivity.this);
				}
			}
			// The chosen address is shown whether or not the network check passed.
			detail_welfare_merchant.setText(jockpotaddress);
		}
	}

	// 提交福利的收货地址
	private class getAdWelfareAdrress extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return DataUtil.settingWelfares(params[0], params[1],
					params[2], params[3], DetailsWelfareActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			closeDia();
			// A null or empty reply gets a generic busy message; any other reply is shown
			// verbatim.
			if (result == null || result.equals("")) {
				ToastUtil.T("服务器繁忙，请稍后尝试", DetailsWelfareActivity.this);
			} else {
				ToastUtil.T(result, DetailsWelfareActivity.this);
			}
		}

	}

	public void showDia() {
		// Each call creates a new dialog and overwrites the field, so closeDia dismisses only the
		// most recent one.
		progressDialog = new ProgressDialog(DetailsWelfareActivity.this);
		progressDialog.setMessage("数据获取中。。。");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void closeDia() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
