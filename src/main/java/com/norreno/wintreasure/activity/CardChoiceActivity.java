/*
 * Lists the user's bound cards, fetched by the seeWithdraws task through DataUtil.seeWithdraw, and
 * hands the tapped card's number and name to WithdrawNewActivity. The user_on button opens
 * BoundActivity without "center" or "bounds" extras, so BoundActivity's back and success paths
 * come back to this screen. As in the bank list, mCardsList is shared with the adapter and filled
 * in place before notifyDataSetChanged.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.adapter.CardChoiceAdapter;
import com.norreno.wintreasure.entity.Banks;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡选择
 */
public class CardChoiceActivity extends Activity implements OnClickListener {

	private TextView title_names;
	private LinearLayout back_btn_lin;
	private Button back_btn, user_on;
	private ListView card_choice;
	private List<Banks> mCardsList;
	private CardChoiceAdapter mCardChoiceAdapter;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_card_choice);
		viewinit();
		 
		WinTreasureApplication.getInstance().addActivity(this);
	}
 
	private void viewinit() {
		title_names = (TextView) findViewById(R.id.title_names);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
		user_on = (Button) findViewById(R.id.user_on);
		card_choice = (ListView) findViewById(R.id.card_choice);// 显示银行卡信息列表

		// viewinit runs once, from onCreate, with the field still null, so a new empty list is
		// made here.
		if (mCardsList == null || mCardsList.size() == 0) {
			mCardsList = new ArrayList<Banks>();
		}

		mCardChoiceAdapter = new CardChoiceAdapter(this, mCardsList);
		card_choice.setAdapter(mCardChoiceAdapter);
		// 从服务器获取信息
		if (Connection.isNetworkAvailable(CardChoiceActivity.this).equals(
				WinTreasureConstants.NETWORK_CONNECT)) {

			String tokens = WinTreasureApplication.getTokens();
			String username = WinTreasureApplication.getUsername();
			showDia();
			// Parameters go by position to seeWithdraw: username, token, and the literal "see" as
			// the third argument.
			new seeWithdraws().execute(username, tokens, "see");

		} else {
			ToastUtil.T("网络连接失败，请检查网络", CardChoiceActivity.this);
		}	
		title_names.setText("选择银行卡");

		user_on.setVisibility(View.VISIBLE);
		back_btn.setVisibility(View.VISIBLE); 
  
		card_choice.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					
					// Passes the card number and name as "CardsNum" and "CardsName"; the bank id
					// is not sent. This screen is then finished rather than kept underneath.
					Intent choiceIntent = new Intent();
					choiceIntent.setClass(CardChoiceActivity.this,
							WithdrawNewActivity.class);
					choiceIntent.putExtra("CardsNum", mCardsList.get(position).getBankNumber());
					choiceIntent.putExtra("CardsName", mCardsList.get(position).getBankName());
					Log.i("CardsName", mCardsList.get(position).getBankName());
					startActivity(choiceIntent);
					finish();
				}
		});

		user_on.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		back_btn_lin.setOnClickListener(this);
	}
  
	
	public void showDia(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据获取中。。。");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	public void closeDia(){
		if(null!=progressDialog && progressDialog.isShowing()){
		progressDialog.dismiss();
		}
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_lin:
		case R.id.back_btn:// 返回
			// Back opens WithdrawNewActivity explicitly instead of relying on the back stack, and
			// finishes this screen.
			Intent withdrawIntent = new Intent(CardChoiceActivity.this,
					WithdrawNewActivity.class);
			startActivity(withdrawIntent);
			finish();
			break;

		case R.id.user_on:
			// Finishing here means a later return from BoundActivity creates a new instance, whose
			// onCreate fetches the card list again.
			Intent boundIntent = new Intent(CardChoiceActivity.this,
					BoundActivity.class);
			startActivity(boundIntent);
			finish();
			break;
		}
	}
	/**
	 * A null result or a null code asks for a new login. "succeed" appends the returned cards,
	 * "205" takes the token-error path, and any other code only closes the dialog.
	 */
	private class seeWithdraws extends
			AsyncTask<String, String, OutCome<List<Banks>>> {
		@Override
		protected OutCome<List<Banks>> doInBackground(String... params) {
			return DataUtil.seeWithdraw(
					CardChoiceActivity.this, params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(OutCome<List<Banks>> result) {
			closeDia();
			if (result != null) {
				Log.i("result", "!null");
				if (result.getCode() != null) {
					if (result.getCode().equals("succeed")) {
						if (result.getObject() != null
								&& result.getObject().size() != 0) {
							// Copies id, name and number into new Banks objects; the number is
							// what the item tap passes on as "CardsNum".
							for (int i = 0; result.getObject().size() > i; i++) {
								Banks mBanks = new Banks();
								mBanks.setBankId(result.getObject().get(i)
										.getBankId());
								mBanks.setBankName(result.getObject().get(i)
										.getBankName());
								mBanks.setBankNumber(result.getObject().get(i)
										.getBankNumber());
								mCardsList.add(mBanks);

							}
						}
						// Notified even when no cards came back, which leaves the list empty.
						mCardChoiceAdapter.notifyDataSetChanged();
					} else if (result.getCode().equals("205")) {
						// Same token-error handling as the other screens: the tokenErr flag is
						// committed, LoginActivity is started, and registered activities are
						// finished.
						SharedPreferences tokenShr = getSharedPreferences(
								"isTokenErr", MODE_PRIVATE);
						SharedPreferences.Editor editor = tokenShr.edit();
						editor.putBoolean("tokenErr", true);
						editor.commit();

						Intent loginIntent = new Intent(CardChoiceActivity.this,
								LoginActivity.class);
						startActivity(loginIntent);
						WinTreasureApplication.getInstance().finishActivitys();

					}
				} else {
					Log.i("result", "null");
					ToastUtil.T("网络连接失败，请重新登录", CardChoiceActivity.this);
				}
			} else {
				Log.i("result", "null");
				ToastUtil.T("网络连接失败，请重新登录", CardChoiceActivity.this);
			}
		}
	}
}
