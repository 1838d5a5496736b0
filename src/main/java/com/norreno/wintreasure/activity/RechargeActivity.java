/*
 * Phone top-up screen: the user picks one of six fixed amounts, enters or picks a mobile number,
 * and submits. onCreate loads parallel contact name and phone lists from GetContactsData. Tapping
 * the contact icon toggles a list whose adapter is built on first use. Picking an entry cuts the
 * number from its first '1', keeps the digits, and fills the field only if isMobileNO accepts it.
 * recharge checks the network, then runs RechargeNow, which calls DataUtil.Recharge off the main
 * thread and toasts the outcome; a "200" reply closes the screen.
 */
package com.norreno.wintreasure.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RechargeActivity extends FragmentActivity implements View.OnClickListener {

	private Button back_btn;
    private LinearLayout back_btn_lin;
	private TextView title_names;
	/**
	 * Compared against resultCode, not reqCode, in onActivityResult.
	 */
	final int PICK_CONTACT = 12;
	/**
	 * Parallel to mMoneys: money[i] is labelled and selects mMoneys[i].
	 */
	TextView money[] = new TextView[6];
	/**
	 * Static, so each onCreate rebinds it to the current layout's field.
	 */
	private static EditText editText_recharge_phone_num;
	private TextView recharge_now;
	private ProgressDialog progressDialog;
	private int[] mMoneys = new int[]{1, 5, 10, 15, 20, 50};
	/**
	 * Defaults to 10 until an amount is tapped.
	 */
	private int mMoney = mMoneys[2];

	ListView mListView;
	MyListAdapter myAdapter;
	/**
	 * mContactsName and mContactsPhone are parallel; the adapter and click listener use the same
	 * position in both.
	 */
	public ArrayList<String> mContactsName;
	public ArrayList<String> mContactsPhone;
	private ContentResolver resolver;
	/**
	 * Used to clear every amount's highlight before the tapped one is marked.
	 */
	int whileColor = Color.WHITE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recharge);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 得到内容解析者
		resolver = getContentResolver();

		mContactsName = GetContactsData.GetContactsDataInstance(resolver).getContractNameList();
		mContactsPhone = GetContactsData.GetContactsDataInstance(resolver).getContractPhoneList();

		ImageView contract = (ImageView) findViewById(R.id.contract);
		contract.setOnClickListener(this);

		back_btn = (Button) findViewById(R.id.back_btn);
        back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
		title_names = (TextView) findViewById(R.id.title_names);
		mListView = (ListView) findViewById(R.id.contractlist);

		back_btn.setVisibility(View.VISIBLE);
		title_names.setText("充话费");
		back_btn.setOnClickListener(this);
        back_btn_lin.setOnClickListener(this);

		money[0] = (TextView) findViewById(R.id.money1);
		money[1] = (TextView) findViewById(R.id.money5);
		money[2] = (TextView) findViewById(R.id.money10);
		money[3] = (TextView) findViewById(R.id.money15);
		money[4] = (TextView) findViewById(R.id.money20);
		money[5] = (TextView) findViewById(R.id.money50);

		// Labels come from mMoneys plus a unit suffix; money[3], for example, shows "15元".
		for (int i = 0; i < money.length; i++) {
			money[i].setText(mMoneys[i] + "元");
			money[i].setOnClickListener(this);
		}

		editText_recharge_phone_num = (EditText) findViewById(R.id.editText_recharge_phone_num);
		recharge_now = (TextView) findViewById(R.id.recharge_now);
		recharge_now.setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Builds the adapter only on the first tap. The keyboard is hidden before the list is
		// shown; tapping again hides the list.
		case R.id.contract: {// 显示或隐藏联系人列表
			if (myAdapter == null) {
				initContractListView();
			}
			if (mListView.getVisibility() == View.GONE) {
				hideKeyBoad(v);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
			}
		}
			break;
		// Each amount case resets all six backgrounds to white, sets mMoney from the matching
		// mMoneys index, then gives the tapped view a red stroke.
		case R.id.money1:
		{
			for (int i = 0; i < money.length; i++) {
				money[i].setBackgroundColor(whileColor);
				mMoney = mMoneys[0];
			}
			// setBackground needs API 16; older versions take the same drawable through
			// setBackgroundDrawable.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
				v.setBackground(getResources().getDrawable(R.drawable.bg_stoke_red_1dp));
			}else{
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_stoke_red_1dp));
			}
		}
			break;
		case R.id.money5:
		{
			for (int i = 0; i < money.length; i++) {
				money[i].setBackgroundColor(whileColor);
				mMoney = mMoneys[1];
			}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
				v.setBackground(getResources().getDrawable(R.drawable.bg_stoke_red_1dp));
			}else{
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_stoke_red_1dp));
			}
		}
			break;
		case R.id.money10:
		{
			for (int i = 0; i < money.length; i++) {
				money[i].setBackgroundColor(whileColor);
				mMoney = mMoneys[2];
			}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
				v.setBackground(getResources().getDrawable(R.drawable.bg_stoke_red_1dp));
			}else{
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_stoke_red_1dp));
			}
		}
			break;
		case R.id.money15:
		{
			for (int i = 0; i < money.length; i++) {
				money[i].setBackgroundColor(whileColor);
				mMoney = mMoneys[3];
			}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
				v.setBackground(getResources().getDrawable(R.drawable.bg_stoke_red_1dp));
			}else{
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_stoke_red_1dp));
			}
		}
			break;
		case R.id.money20:
		{
			for (int i = 0; i < money.length; i++) {
				money[i].setBackgroundColor(whileColor);
				mMoney = mMoneys[4];
			}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
				v.setBackground(getResources().getDrawable(R.drawable.bg_stoke_red_1dp));
			}else{
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_stoke_red_1dp));
			}
		}
			break;
		case R.id.money50:
		{
			for (int i = 0; i < money.length; i++) {
				money[i].setBackgroundColor(whileColor);
				mMoney = mMoneys[5];
			}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
				v.setBackground(getResources().getDrawable(R.drawable.bg_stoke_red_1dp));
			}else{
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_stoke_red_1dp));
			}
		}
			break;

		case R.id.recharge_now: {

			// The number must pass isMobileNO before any network call is made.
			if (isMobileNO(editText_recharge_phone_num.getText().toString())) {
				recharge();
			} else {
				ToastUtil.T("请输入正确手机号码", RechargeActivity.this);
			}
		}
			break;

		case R.id.back_btn:
        case R.id.back_btn_lin:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (resultCode) {
		case PICK_CONTACT:

			// Joins the name and number extras, then cuts from the first '1' and keeps only
			// digits; for example, a number of "+86 138-0013-8000" becomes 13800138000.
			String phoneNO = data.getExtras().getString("contractName") + data.getExtras().getString("contractNum");

			phoneNO = phoneNO.substring(phoneNO.indexOf("1"));
			// 得到手机号码
			String contactPhone = "";
			for (int i = 0; i < phoneNO.length(); i++) {
				char cha = (char) phoneNO.getBytes()[i];

				if (cha <= '9' && cha >= '0') {
					contactPhone += cha;
				}
			}

			editText_recharge_phone_num.setText(contactPhone);

			break;

		default:
			break;
		}

	}

	/**
	 * Description 验证手机号码
	 * 
	 * @param mobiles
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts 11 digits starting with 13x, 17x, 18x, 19x, or 15 followed by a digit other than
		// 4; for example 15012345678 matches and 15412345678 does not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	private void recharge() {
		String result = Connection.isNetworkAvailable(this);
		if (result.equals(WinTreasureConstants.NETWORK_CONNECT)) {

			String tokens = WinTreasureApplication.getTokens();

			String userphone = WinTreasureApplication.getUsername();
			// The target number is read from the field at submit time, whether it was typed or
			// filled from a contact.
			String mToPhone = editText_recharge_phone_num.getText().toString();

			// Parameters are passed in a fixed order: user phone, token, target number, and amount
			// as a string, matching params[0..3] in doInBackground.
			new RechargeNow().execute(userphone, tokens, mToPhone, mMoney+"");

		} else {
			ToastUtil.T("网络连接失败，请检查网络", RechargeActivity.this);
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread, so the dialog and toasts are shown
	 * there. Only doInBackground runs on a worker thread.
	 */
	private class RechargeNow extends AsyncTask<String, Long, String> {
		@Override
		protected void onPreExecute() {
			showDia();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = DataUtil.Recharge(params[0], params[1], params[2], params[3],RechargeActivity.this);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			closeDia();

			// A null or empty reply shows a server-busy toast, and "200" shows success and
			// finishes; any other reply is shown as the message.
			if (result == null || result.equals("")) {
				ToastUtil.T("服务器繁忙，请稍后尝试", RechargeActivity.this);

			} else {
				if (result.equals("200")) {
					ToastUtil.T("充值成功", RechargeActivity.this);
					finish();
				} else {
					ToastUtil.T(result, RechargeActivity.this);
				}
			}
		}

	}

	/**
	 * Creates a new non-cancellable dialog on each call; closeDia dismisses whichever one is
	 * current.
	 */
	public void showDia() {
		progressDialog = new ProgressDialog(RechargeActivity.this);
		progressDialog.setMessage("正在办理");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void closeDia() {
		if ((progressDialog != null) && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * A row click always hides the list. A number with no '1' leaves the field unchanged, and so
	 * does a digit string that fails isMobileNO; for example, "0138 0013 8000" is cut to "138 0013
	 * 8000" and filled as 13800138000.
	 */
	private void initContractListView() {
		myAdapter = new MyListAdapter();
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mListView.setVisibility(View.GONE);
				String contactPhone = mContactsPhone.get(position);
				String result_phone_num = "";
				if (contactPhone.indexOf("1") >= 0) {
					contactPhone = contactPhone.substring(contactPhone.indexOf("1"));

					for (int i = 0; i < contactPhone.length(); i++) {
						char cha = (char) contactPhone.getBytes()[i];

						if (cha <= '9' && cha >= '0') {
							result_phone_num += cha;
						}
					}
					if (RechargeActivity.isMobileNO(result_phone_num)) {
						editText_recharge_phone_num.setText(result_phone_num);
					}
				}

			}

		});
	}

	/**
	 * Hides the keyboard attached to the given view's window; flag 0 means no extra conditions.
	 */
	void hideKeyBoad(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		IBinder token = view.getWindowToken();
		imm.hideSoftInputFromWindow(token, 0);
	}

	/**
	 * getCount comes from the name list; getItem and getItemId both return the position itself.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mContactsName.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView title = null;
			TextView text = null;
			// For any valid position this condition holds, so every call inflates a new row
			// instead of reusing convertView.
			if (convertView == null || position < mContactsName.size()) {
				convertView = LayoutInflater.from(RechargeActivity.this.getApplicationContext()).inflate(R.layout.colorlist, null);
				title = (TextView) convertView.findViewById(R.id.color_title);
				text = (TextView) convertView.findViewById(R.id.color_text);
			}
			title.setText(mContactsName.get(position));
			text.setText(mContactsPhone.get(position));

			return convertView;
		}

		@Override
		public boolean areAllItemsEnabled() {

			return false;
		}
	}

}
