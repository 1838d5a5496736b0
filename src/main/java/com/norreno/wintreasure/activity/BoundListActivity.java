/*
 * Fetches the bank list with DataUtil.getBanks in the getBanks task and shows it through
 * BankListAdapter. Tapping a row returns result code 1 with "CardsName" and "Id" extras, which
 * BoundActivity.onActivityResult reads, and the back button returns code 2 with no extras. The
 * list object is shared with the adapter and filled in place, so the adapter is notified after the
 * fill.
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
import com.norreno.wintreasure.adapter.BankListAdapter;
import com.norreno.wintreasure.entity.Banks;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;

import java.util.ArrayList;
import java.util.List;

public class BoundListActivity extends Activity implements OnClickListener {

	private TextView title_names;
	private LinearLayout back_btn_lin;
	private Button back_btn;

	private ListView bound_banklist;
	private List<Banks> mBanksList;
	private BankListAdapter mBankListAdapter;
	private ProgressDialog progressDialog; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bound_list);
		viewinit();
		 
		WinTreasureApplication.getInstance().addActivity(this);
	}
 
	private void viewinit() {
		title_names = (TextView) findViewById(R.id.title_names);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
		bound_banklist = (ListView) findViewById(R.id.bound_banklist);

		// viewinit is called once, from onCreate, while the field is still null, so this creates a
		// fresh empty list.
		if (mBanksList == null || mBanksList.size() == 0) {
			mBanksList = new ArrayList<Banks>();
		}

		// The adapter is attached before the fetch starts, so an empty list shows until
		// onPostExecute fills it.
		mBankListAdapter = new BankListAdapter(mBanksList, this);
		bound_banklist.setAdapter(mBankListAdapter);
		// 从服务器获取信息
		if (Connection.isNetworkAvailable(BoundListActivity.this).equals(
				WinTreasureConstants.NETWORK_CONNECT)) {

			String tokens = WinTreasureApplication.getTokens();
			String username = WinTreasureApplication.getUsername();
			// Without a connection, no fetch is made and the list stays empty, with only a toast.
			showDia();
			new getBanks().execute(username, tokens);

		} else {
			ToastUtil.T("网络连接失败，请检查网络", BoundListActivity.this);
		}	
		title_names.setText("选择银行");
 
		back_btn.setVisibility(View.VISIBLE);
  
		bound_banklist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) { 
					
					Intent choiceIntent = new Intent();
					// position indexes mBanksList directly, which holds because the adapter was
					// built on that list.
					choiceIntent.putExtra("CardsName", mBanksList.get(position).getBankName());
					choiceIntent.putExtra("Id", mBanksList.get(position).getBankId());
					// Result code 1 is the only code BoundActivity acts on.
					setResult(1, choiceIntent);
					finish();
				}
		});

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
			Intent intent = new Intent();
			// Code 2 with an empty intent makes BoundActivity keep its current choice.
			setResult(2, intent);
			finish();
			break;
		}
	}
	/**
	 * A null result asks for a new login, and a null code reports a network failure. "succeed"
	 * appends the returned banks, "205" takes the token-error path, and any other code only closes
	 * the dialog.
	 */
	private class getBanks extends AsyncTask<String, String, OutCome<List<Banks>>> {
		@Override
		protected OutCome<List<Banks>> doInBackground(String... params) {
			return DataUtil.getBanks(BoundListActivity.this, params[0],
					params[1]);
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
							// Copies only id and name into new Banks objects and appends them to
							// mBanksList, the list the adapter reads.
							for (int i = 0; result.getObject().size() > i; i++) {
								Banks mBanks = new Banks();
								mBanks.setBankId(result.getObject().get(i)
										.getBankId());
								mBanks.setBankName(result.getObject().get(i)
										.getBankName());
								mBanksList.add(mBanks);
							}

						}
						// Notifies even for an empty reply, which leaves the list empty.
						mBankListAdapter.notifyDataSetChanged();
					} else if (result.getCode().equals("205")) {
						// Same token-error handling as BoundActivity: the flag is stored in
						// "isTokenErr", LoginActivity is started, and registered activities are
						// finished.
						SharedPreferences tokenShr = getSharedPreferences(
								"isTokenErr", MODE_PRIVATE);
						SharedPreferences.Editor editor = tokenShr.edit();
						editor.putBoolean("tokenErr", true);
						editor.commit();

						Intent loginIntent = new Intent(BoundListActivity.this,
								LoginActivity.class);
						startActivity(loginIntent);
						WinTreasureApplication.getInstance().finishActivitys();

					}
				} else {
					Log.i("result", "null");
					ToastUtil.T("网络连接失败，请检查网络", BoundListActivity.this);
				}
			} else {
				Log.i("result", "null");
				ToastUtil.T("网络连接失败，请重新登录", BoundListActivity.this);
			}
		}
	}
}
