/*
 * Shows the details of one scan-code prize record and lets the user change its delivery address
 * when the server allows it. onCreate binds the views, then posts the record id from the Intent
 * with the stored username and token; GetDataTask.onResp fills the views from the first record
 * returned and keeps its serial. Tapping the consignee or address text opens AddressListActivity
 * for a result. onActivityResult then sends the chosen address id with that serial through
 * getAdScanCode, behind a modal progress dialog. The address views are updated at once, and a
 * toast reports the server's answer.
 */
package com.norreno.wintreasure.activity.shouyi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.activity.AddressListActivity;
import com.norreno.wintreasure.entity.Address;
import com.norreno.wintreasure.entity.ScanCodeSinglePrizeRecord;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.syretix.rootdepend.base.NetReqAbstractClass;
import com.syretix.rootdepend.base.StateContextToken;

import java.util.List;

public class ShaoMaActivity extends Activity implements View.OnClickListener{

	private Button back_btn;
	private TextView title_names;
	private TextView detail_activity_name;
	private TextView detail_goods_num;
	private TextView detail_goods_times;
	private TextView detail_goods_types;
	private TextView detail_goods_name;
	private TextView detail_goods_merchant;
	private TextView detail_goods_merchant_address;
	private TextView detail_goods_express_company;
	private TextView detail_goods_express_num;
	private LinearLayout back_btn_lin;
	
	/**
	 * Id of the address last picked in AddressListActivity, kept as a string because it is passed
	 * to the update task.
	 */
	private String addressId;
	private ProgressDialog progressDialog;
	/**
	 * Filled from the loaded record; stays empty until a detail response arrives.
	 */
	private String serial="";
    private TextView detail_goods_endtimes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题  
		setContentView(R.layout.activity_detail_goods);
		infoView();
		// Values are listed in the same order as the keys GetDataTask.getKeys returns: Id,
		// UserPhone, Token.
		String[] values = new String[]{getIntent().getStringExtra("id"),WinTreasureApplication.getUsername(),WinTreasureApplication.getTokens()};
		new GetDataTask().sendReq(values);
	}
	

	/**
	 * Request settings for loading one prize record; onResp runs with the result and writes into
	 * the activity's views and serial.
	 */
	private class GetDataTask extends NetReqAbstractClass{

		@Override
		protected String getNetReqType() {
			return "POST";
		}

		@Override
		protected String getUri() {
			return "http://api.prize.example/Api/Activity/PhyDetail";
		}

		@Override
		protected String[] getKeys() {
			return new String[]{"Id","UserPhone","Token"};
			
		}

		@Override
		public void onResp(StateContextToken stateContextToken) {
			String msg;
			// A null token is treated as state 0. It falls to default, so any failure leaves the
			// layout's own texts and the address fields locked.
			switch (stateContextToken == null ? 0 : stateContextToken.getState()) {
			case 200:
				msg = stateContextToken.getContext();
				// The body is a JSON array, and only its first element is displayed.
				List<ScanCodeSinglePrizeRecord> prize = JSONObject.parseArray(msg, ScanCodeSinglePrizeRecord.class);
				ScanCodeSinglePrizeRecord record = prize.get(0);
				detail_goods_name.setText(record.winPhyName);
				detail_activity_name.setText(record.title);
				detail_goods_types.setText("扫一扫");
				detail_goods_num.setText(record.serial);
				detail_goods_times.setText(record.scanTime);
				detail_goods_endtimes.setText(record.endtime);
				// The consignee is shown only if the field is non-null, non-empty and not the
				// literal text "null"; otherwise the views keep their layout text.
				if(!(record.da_Consignee == null)&& !record.da_Consignee.equals("")&&!record.da_Consignee.equals("null")){
					detail_goods_merchant.setText(record.da_Consignee+"  "+record.da_Contact);
					detail_goods_merchant_address.setText(record.da_Province+record.da_City+record.da_Area+record.da_Street);
				}
				// Same three-way check for the courier company. Without one, a fixed pending label
				// is shown and the tracking-number view is left untouched.
				if (record.expressCompany!=null&&!record.expressCompany.equals("")&&!record.expressCompany.equals("null")) {
					detail_goods_express_company.setText(record.expressCompany);
					detail_goods_express_num.setText(record.courierNumber);
				} else {
					detail_goods_express_company.setText("正在处理");
				}
				// CanUpdate decides whether the address views react to taps: 0 locks them, any
				// other value unlocks them.
				if(record.CanUpdate==0){
					detail_goods_merchant.setClickable(false);
					detail_goods_merchant_address.setClickable(false);
				}else{
					detail_goods_merchant.setClickable(true);
					detail_goods_merchant_address.setClickable(true);
				}
				// Kept so onActivityResult can name this record when sending a new address. Since
				// the address views only become clickable in this branch, serial is already set by
				// the time an update can start.
				serial = record.serial;
				break;
			default:
				break;
			}
			
		}

	}
	
	
	
	private void infoView() {
		detail_activity_name = (TextView) findViewById(R.id.detail_activity_name);
		detail_goods_num = (TextView) findViewById(R.id.detail_goods_num);
		detail_goods_times = (TextView) findViewById(R.id.detail_goods_times);
		detail_goods_endtimes = (TextView) findViewById(R.id.detail_goods_endtimes);
		detail_goods_types = (TextView) findViewById(R.id.detail_goods_types);
		detail_goods_name = (TextView) findViewById(R.id.detail_goods_name);
		detail_goods_merchant = (TextView) findViewById(R.id.detail_goods_merchant);
		detail_goods_merchant_address = (TextView) findViewById(R.id.detail_goods_merchant_address);
		detail_goods_express_company = (TextView) findViewById(R.id.detail_goods_express_company);
		detail_goods_express_num = (TextView) findViewById(R.id.detail_goods_express_num);
		title_names = (TextView) findViewById(R.id.title_names);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn_lin = (LinearLayout)findViewById(R.id.back_btn_lin);
		back_btn.setVisibility(View.VISIBLE);
		title_names.setText("详细");
		back_btn.setOnClickListener(this);
		back_btn_lin.setOnClickListener(this);
		detail_goods_merchant.setOnClickListener(this);
		detail_goods_merchant_address.setOnClickListener(this);
		// These calls must come after setOnClickListener, which makes a view clickable. The
		// address views start locked until a response with a non-zero CanUpdate unlocks them.
		detail_goods_merchant.setClickable(false);
		detail_goods_merchant_address.setClickable(false);
	}


	@Override
	public void onClick(View v) {
		// Both address views open the same picker, and both back views leave the screen.
		switch (v.getId()) {
		case R.id.detail_goods_merchant:
		case R.id.detail_goods_merchant_address:
			Intent goodsadressIntent = new Intent();
			goodsadressIntent.setClass(this, AddressListActivity.class);
			goodsadressIntent.putExtra("jackpotaddress", "jackpotaddress");
			// The picker is started with request code 1, but onActivityResult checks only the
			// result code.
			startActivityForResult(goodsadressIntent, 1);
			break;
		case R.id.back_btn_lin:
		case R.id.back_btn:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 with non-null data counts as a picked address; cancelling or any
		// other code changes nothing.
		if (resultCode == 1&&data!=null) {
			Bundle bundle = data.getBundleExtra("address");
			Address address = (Address) bundle.getSerializable("address");
			// The numeric id becomes a string by concatenation, e.g. 42 becomes "42".
			addressId = address.getId()+"";
			String currentState = Connection.isNetworkAvailable(this);
			if (currentState
					.equals(WinTreasureConstants.NETWORK_CONNECT)) {
				String token = WinTreasureApplication.getTokens();
				String username = WinTreasureApplication.getUsername();
				showDia();
				// Arguments are username, token, addressId, serial, the order doInBackground reads
				// them.
				new getAdScanCode().execute(username,token,addressId,serial);
			} else {
				ToastUtil.T("网络连接失败，请检查网络", this);
			}
			// The picked address is shown whether or not the update was sent, or whether it later
			// succeeded.
			detail_goods_merchant.setText(address.getConsignee()+"  "+address.getContact());
			detail_goods_merchant_address.setText(address.getProvince()+address.getCity()+address.getArea()+address.getStreet());
		}
	}
	/**显示进度条
	 * */
	public void showDia(){
		// A new dialog is made on each call. It cannot be cancelled, so the screen stays blocked
		// until closeDia runs in onPostExecute.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据获取中。。。");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	/**关闭进度条
	 * */
	public void closeDia(){
		// Does nothing if no dialog was created or it is already hidden.
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	private class getAdScanCode extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			return DataUtil.AddGoodScan(params[0], params[1],params[2],params[3], ShaoMaActivity.this);
		}
		@Override
		protected void onPostExecute(String result) {
			closeDia();
			// A null or empty result shows a busy message, "200" shows a success message, and any
			// other text is shown to the user as is.
			if (result==null || result.equals("")) {
				ToastUtil.T("服务器繁忙，请稍后尝试", ShaoMaActivity.this);
			} else if(result.equals("200")){
				ToastUtil.T("收货地址修改成功", ShaoMaActivity.this);
			} else {
				ToastUtil.T(result, ShaoMaActivity.this);
			}
		}
	}

}
