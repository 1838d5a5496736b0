/*
 * Shows the details of one gift won in an activity and lets the winner change its delivery
 * address. onCreate binds the views, takes the welfareId extra and starts GetDataTask. That task's
 * result fills the labels and decides whether the two address views respond to taps. A tap opens
 * AddressListActivity for a result, and onActivityResult then shows the chosen address. When
 * online, it also runs getwelfareSet, with the progress dialog shown until the reply comes back.
 * welfareId is shared state: it is set from the intent, replaced by the id in the loaded detail,
 * and sent with each address change.
 */
package com.norreno.wintreasure.activity.shouyi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.activity.AddressListActivity;
import com.norreno.wintreasure.entity.Address;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.entity.WelfareDetal;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;

/**
 * 中奖订单的详情页面
 */

public class HuoDongActivity extends Activity implements OnClickListener {
	private TextView detail_goods_name;
	private TextView detail_goods_num;
	private TextView detail_goods_times;
	private TextView detail_goods_endtimes;
	private TextView detail_goods_types;
	private TextView detail_activity_name;
	private TextView detail_goods_merchant;
	private TextView detail_goods_merchant_address;
	private TextView detail_goods_express_company;
	private TextView detail_goods_express_num;
	
	private TextView title_names;
	private Button back_btn;
	private LinearLayout detail_goods_num_lay;
	private LinearLayout back_btn_lin;
	private ProgressDialog progressDialog;
	private String addressId;
	
	/**
	 * Replaced in onCreate by the intent extra, which is null when the extra is absent, and again
	 * by the loaded detail's own id.
	 */
	private String welfareId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_goods);
		infoView();
		welfareId = getIntent().getStringExtra("welfareId");
		// Runs off the main thread; the labels keep their layout text until onPostExecute fills
		// them.
		new GetDataTask().execute(WinTreasureApplication.getUsername(),WinTreasureApplication.getTokens(),welfareId);
	}

	private void infoView(){
		
		detail_goods_name = (TextView) findViewById(R.id.detail_goods_name);
		detail_goods_num = (TextView) findViewById(R.id.detail_goods_num);
		detail_goods_times = (TextView) findViewById(R.id.detail_goods_times);
		detail_goods_endtimes = (TextView) findViewById(R.id.detail_goods_endtimes);
		detail_goods_types = (TextView) findViewById(R.id.detail_goods_types);
				
		detail_activity_name = (TextView) findViewById(R.id.detail_activity_name);
		detail_goods_merchant = (TextView) findViewById(R.id.detail_goods_merchant);
		detail_goods_merchant_address = (TextView) findViewById(R.id.detail_goods_merchant_address);
		
		detail_goods_express_company = (TextView) findViewById(R.id.detail_goods_express_company);
		detail_goods_express_num = (TextView) findViewById(R.id.detail_goods_express_num);
		
		detail_goods_num_lay = (LinearLayout) findViewById(R.id.detail_goods_num_lay);
		title_names = (TextView) findViewById(R.id.title_names);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
		back_btn.setVisibility(View.VISIBLE);
		title_names.setText("详细");
		detail_goods_num_lay.setVisibility(View.GONE);
		back_btn.setOnClickListener(this);
		back_btn_lin.setOnClickListener(this);
		detail_goods_merchant.setOnClickListener(this);	
		detail_goods_merchant_address.setOnClickListener(this);	
		// Turned off after the listeners are set, because setting a click listener makes a view
		// clickable; the loaded detail turns them back on when its update flag is not "0".
		detail_goods_merchant.setClickable(false);
		detail_goods_merchant_address.setClickable(false);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
		case R.id.back_btn_lin:
			finish();
			break;
		case R.id.detail_goods_merchant:
		case R.id.detail_goods_merchant_address:
			Intent goodsadressIntent = new Intent();
			goodsadressIntent.setClass(HuoDongActivity.this, AddressListActivity.class);
			// Marks the list as opened to pick a prize address; request code 1 is never checked on
			// return, only the result code.
			goodsadressIntent.putExtra("jackpotaddress", "jackpotaddress");
			startActivityForResult(goodsadressIntent, 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 counts as a chosen address; a cancel or any other code leaves the
		// page unchanged.
		if (resultCode==1) {
			if (data!=null) {
				// The picked Address arrives as a Serializable inside the "address" bundle extra,
				// under the same key.
				Address address = (Address) data.getBundleExtra("address").getSerializable("address");
				addressId = address.getId()+"";
				// Without a connection the labels below still show the chosen address, even though
				// nothing is sent to the server.
				if (Connection.isNetworkAvailable(HuoDongActivity.this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
					String tokens = WinTreasureApplication.getTokens();
					String username = WinTreasureApplication.getUsername();
					showDia();
					// Parameter order must match doInBackground: user name, token, address id,
					// welfare id.
					new getwelfareSet().execute(username,tokens,addressId,welfareId);
				} else {
					ToastUtil.T("网络连接失败，请检查网络", HuoDongActivity.this);
				}
				detail_goods_merchant.setText(address.getConsignee()+"  "+address.getContact());
				detail_goods_merchant_address.setText(address.getProvince()+address.getCity()+address.getArea()+address.getStreet());
			}
		}
	}
	public void showDia(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据获取中。。。");
		// Not cancelable, so the user waits until closeDia runs in onPostExecute.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	public void closeDia() {
		// Guarded because the dialog only exists once showDia has run.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	private class getwelfareSet extends AsyncTask<String, String, String>{
		@Override
		protected void onPostExecute(String result) {
			closeDia();
			// A null or empty reply is treated as the server being busy; "200" means success, and
			// any other text is shown to the user as the server's message.
			if (result == null || result.equals("")) {
				ToastUtil.T("服务器繁忙，请稍后尝试", HuoDongActivity.this);
			}else {
				if (result.equals("200")) {
					ToastUtil.T("收货地址修改成功", HuoDongActivity.this);
				}else {
					ToastUtil.T(result, HuoDongActivity.this);
				}
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			return DataUtil.welfareSet(params[0],params[1],params[2],params[3],HuoDongActivity.this);
		}
		
	}
	
	
	private class GetDataTask extends AsyncTask<String, Void, OutCome<WelfareDetal>>{

		@Override
		protected OutCome<WelfareDetal> doInBackground(String... params) {
			return DataUtil.InDetail(params[0], params[1], params[2], HuoDongActivity.this);
		}
		
		@Override
		protected void onPostExecute(OutCome<WelfareDetal> result) {
			// Only code "200" updates the view; any other code leaves the labels as laid out and
			// shows no message.
			if (result.getCode().equals("200")) {
				WelfareDetal detal = result.getObject();
				detail_goods_num.setVisibility(View.GONE);
				detail_activity_name.setText(detal.getmTitle());
				// The goods name is first set to the title, then overwritten by the detail's name
				// further down.
				detail_goods_name.setText(detal.getmTitle());
				detail_goods_times.setText(detal.getmCreateTime());
				detail_goods_endtimes.setText(detal.getEndtime());
				// The address is skipped when the server's text equals "nullnullnullnull",
				// ignoring case, so the labels stay empty.
				if (!detal.getmAdrress().equalsIgnoreCase("nullnullnullnull")) {
					detail_goods_merchant.setText(detal.getDa_Consignee()+"  "+detal.getDa_Contact());
					detail_goods_merchant_address.setText(detal.getmAdrress());
				}
				detail_goods_name.setText(detal.getmName());
				detail_goods_types.setText("抢礼品");
				// Update flag "0" keeps the address locked; any other value lets a tap open the
				// address picker.
				if (detal.getmCanUpdate().equals("0")) {
					detail_goods_merchant.setClickable(false);
					detail_goods_merchant_address.setClickable(false);
				}else {
					detail_goods_merchant.setClickable(true);
					detail_goods_merchant_address.setClickable(true);
				}
				// A courier number that is null, empty or the text "null" means not shipped, and
				// the number label is cleared.
				if (detal.getCourierNumber()==null||"".equals(detal.getCourierNumber())||"null".equals(detal.getCourierNumber())) {
					detail_goods_express_company.setText("未发货");
					detail_goods_express_num.setText("");
				}else {
					// Both values must be present to be shown; a number without a company leaves
					// both labels as they were.
					if (detal.getCourierNumber() != null && detal.getExpressCompany()!= null) {
						detail_goods_express_company.setText(detal.getExpressCompany());
						detail_goods_express_num.setText(detal.getCourierNumber());
					}
				}
				// Later address changes are sent with this id rather than the one from the intent.
				welfareId=detal.getmWelfareId();
			}
		}
	}
}
