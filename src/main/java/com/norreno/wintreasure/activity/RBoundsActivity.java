/*
 * Lists the user's bound bank cards and lets one be unbound. On create, seeWithdraws fetches the
 * cards with the username, token and "see" and appends them to mCardsList, which the adapter
 * displays. Tapping a row records its position and opens a confirm dialog; confirming runs
 * DataUtil.rebound on a new thread and posts the reply to the handler, which updates the list on
 * the main thread. A "205" fetch reply or a 1111 message sets the "isTokenErr" flag read by
 * LoginActivity, opens login and finishes the registered activities.
 */
package com.norreno.wintreasure.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.adapter.DeleteItemAdapter;
import com.norreno.wintreasure.entity.Banks;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.norreno.wintreasure.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class RBoundsActivity extends Activity implements View.OnClickListener{
	private ListView card_choice;
	
	private Button user_on;
	/**
	 * The adapter wraps this same list instance, so each change to mCardsList is followed by
	 * notifyDataSetChanged on the main thread.
	 */
	private DeleteItemAdapter mCardChoiceAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Changed only on the main thread: onPostExecute appends and the handler removes.
	 */
	private List<Banks> mCardsList;
	/**
	 * Both values are read once, when the activity object is built; later changes in the
	 * application are not seen here.
	 */
	private String username = WinTreasureApplication.getUsername();
	private String tokens = WinTreasureApplication.getTokens();
	//标题栏中间的字
	private TextView title_names;
	private Button back_btn;
	private LinearLayout back_btn_lin;
	/**
	 * Set on each list tap; the confirm button takes the card at it, so a later tap does not change
	 * the card being unbound.
	 */
	private int listviewposition;
	//接收返回的信息
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		//解除绑定结果：移除该卡并提示返回信息
		public void handleMessage(Message msg) {
			// 1009 carries the server message and the card after an unbind. The card's row is
			// removed locally only when the server unbound it.
			if(msg.what==1009 ){
				// obj is the Object[] {message, card} built on the unbind thread.
				String mMessage = (String)((Object[])msg.obj)[0];
				// The same Banks instance that was taken from the list is passed back, so
				// remove(Object) matches it even without an overridden equals.
				if (mMessage.equals("解绑成功")) mCardsList.remove(((Object[])msg.obj)[1]);
				mCardChoiceAdapter.notifyDataSetChanged();
				ToastUtil.T(mMessage, RBoundsActivity.this);
			}else if(msg.what==1111){//如果token错误，需要重新登录
				SharedPreferences tokenShr=getSharedPreferences("isTokenErr", MODE_PRIVATE);
				SharedPreferences.Editor editor= tokenShr.edit();
				editor.putBoolean("tokenErr", true);
				editor.commit();
				Intent loginIntent = new Intent(RBoundsActivity.this,LoginActivity.class);
				RBoundsActivity.this.startActivity(loginIntent);		
				// Login is started before the registered activities are finished, so the app does
				// not end up with no visible screen.
				WinTreasureApplication.getInstance().finishActivitys();
			}
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rbounds);
		viewinit();
		WinTreasureApplication.getInstance().addActivity(this);
	}

	private void viewinit() {
		title_names=(TextView) findViewById(R.id.title_names);
		back_btn=(Button) findViewById(R.id.back_btn);
		back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
		user_on=(Button) findViewById(R.id.user_on);
		card_choice = (ListView) findViewById(R.id.card_rebounds);
		// viewinit is called only from onCreate while the field is still null, so a new empty list
		// is always made here.
		if (mCardsList == null || mCardsList.size() == 0) {
			mCardsList = new ArrayList<Banks>();
		}
		
		mCardChoiceAdapter = new DeleteItemAdapter(this, mCardsList);
		card_choice.setAdapter(mCardChoiceAdapter);
		// With no network the fetch is skipped and the list stays empty.
		if(Connection.isNetworkAvailable(this).equals(WinTreasureConstants.NETWORK_CONNECT)){
			showDia();
			new seeWithdraws().execute(username, tokens, "see");
		}else {
			ToastUtil.T("网络连接失败，请检查网络", this);
		}
		title_names.setText("选择银行卡");
		user_on.setVisibility(View.VISIBLE);
		back_btn.setVisibility(View.VISIBLE);
		card_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes mCardsList directly, because the adapter wraps that list
				// and the ListView has no header rows.
				listviewposition = position;
				showBoundDialog();
			}
		});
		user_on.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		back_btn_lin.setOnClickListener(this);
	}
	/** 解除绑定 MyAlertDialog*/
	protected void showBoundDialog() {
		MyAlertDialog dialog = new MyAlertDialog(this).builder();
				dialog.setTitle("是否解除绑定?").setNegativeButton("否",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				dialog.setPositiveButton("是", new View.OnClickListener() {
				    @Override
					public void onClick(View v) {
					    if(Connection.isNetworkAvailable(RBoundsActivity.this).equals(WinTreasureConstants.NETWORK_CONNECT)){
					    	// The card is looked up on the main thread before the worker starts.
					    	final Banks bank = mCardsList.get(listviewposition);
				    	new Thread(){
							public void run() {
								// The unbind request runs on a plain thread; its result reaches
								// the UI only through the handler.
								String result = DataUtil.rebound(RBoundsActivity.this,
										username,
										tokens,
										bank.getBankId(),
										bank.getBankNumber());
								// A null or empty reply sends no message, so the user sees no
								// toast and the list is unchanged.
								if(!(result==null) && ! result.equals("")){
									Message msg = new Message();
									msg.what = 1009;
									msg.obj = new Object[] {result, bank};
									handler.sendMessage(msg);
								}
								
							};
						}.start();
					    }else{
					    	ToastUtil.T("网络连接失败，请检查网络", RBoundsActivity.this);
					    }
					}
				});
				dialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/** 进度条 */
	public void showDia(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据获取中。。。");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	public void closeDia(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.back_btn_lin:
		case R.id.back_btn:
			finish();
			break;
		case R.id.user_on:
			    Intent boundIntent = new Intent(RBoundsActivity.this,BoundActivity.class);
			    // The bind screen is opened with the extra "center" set to "center", and this
			    // screen is then finished.
			    boundIntent.putExtra("center", "center");
			    startActivity(boundIntent);
				finish();
				break;
		}
	}
	
	//获取已绑定的银行卡，token错误时跳转到登录界面重新登录
		private class  seeWithdraws extends AsyncTask<String, String, OutCome<List<Banks>> >{

			@Override
			protected OutCome<List<Banks>>  doInBackground(String... params) {
				OutCome<List<Banks>>  result =DataUtil.seeWithdraw(RBoundsActivity.this, params[0], params[1], params[2]);
				return result;
			}
			@Override
			protected void onPostExecute(OutCome<List<Banks>>  result) {
				// The progress dialog is closed before any branch, so every outcome dismisses it.
				closeDia();
				if(!(result==null)){
					Log.i("result","!null");
					if(!(result.getCode()==null)){
						// Only on "succeed" are bank id, name and number copied into new Banks
						// objects and appended; any other code except "205" changes nothing and
						// shows nothing.
						if(result.getCode().equals("succeed")){
							if(!(result.getObject()==null) && result.getObject().size()!=0){
									// Cards are appended to the existing list; because the fetch
									// runs once per onCreate, the list starts empty.
									for(int i=0;result.getObject().size()>i;i++){
										Banks mBanks = new Banks();
										mBanks.setBankId(result.getObject().get(i).getBankId());
										mBanks.setBankName(result.getObject().get(i).getBankName());
										mBanks.setBankNumber(result.getObject().get(i).getBankNumber());
										
										mCardsList.add(mBanks);
									}
								}
							mCardChoiceAdapter.notifyDataSetChanged();
						}else if(result.getCode().equals("205")){	
							SharedPreferences tokenShr=getSharedPreferences("isTokenErr", MODE_PRIVATE);
							SharedPreferences.Editor editor= tokenShr.edit();
							editor.putBoolean("tokenErr", true);
							editor.commit();
							Intent loginIntent = new Intent(RBoundsActivity.this,LoginActivity.class);
							RBoundsActivity.this.startActivity(loginIntent);	
							WinTreasureApplication.getInstance().finishActivitys();
						}
					}else {
						// A reply with no code is reported as a network failure.
						Log.i("result1","null");
						ToastUtil.T("网络连接失败，请检查网络", RBoundsActivity.this);
						
					}
				}else {
					// A null reply asks the user to log in again.
					Log.i("result2","null");
					ToastUtil.T("网络连接失败，请重新登录", RBoundsActivity.this);
				}
			}	
		}
}
