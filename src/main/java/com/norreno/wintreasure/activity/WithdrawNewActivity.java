/*
 * Lets the user pick a bound bank card and enter an amount to withdraw. Each onResume shows a
 * progress dialog and runs seeWithdraws, which fetches the card list through DataUtil.seeWithdraw.
 * On success it picks a card and starts a thread that fetches the withdrawable balance; the
 * balance comes back to the main thread as a message with what 1030, which writes it to the screen
 * and to winnerPaid. The fields banknum, mBankName, mBankId and winnerPaid are shared by the task,
 * that handler and onClick, so the next-step button only hands a card and amount to
 * WithdrawNextActivity once they are filled. A 205 code sets a token-error flag and sends the user
 * to LoginActivity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.entity.Banks;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 提现页面：选择银行卡并输入提现金额
 */
@SuppressLint("HandlerLeak")
public class WithdrawNewActivity extends Activity implements View.OnClickListener {
	private TextView title_names;
	private Button back_btn;
	private LinearLayout back_btn_lin;
	private TextView withdraw_money; //返回的金额数
	
	
	/**
	 * Divider lines around the current-card row (view_add_*) and the add-card row
	 * (view_yinhang_*); onPostExecute shows one pair along with its row and hides the other.
	 */
	private View view_add_top;
	private View view_add_btm;
	private View view_yinhang_top;
	private View view_yinhang_btm;
	
	private LinearLayout cards_choice_now; // 当前提现银行卡
	private LinearLayout card_bound_to; //添加银行卡按钮
	
	private LinearLayout add_cards_next_lin;
	private LinearLayout add_cards_lin;
	private LinearLayout withdraw_next_lin;
	
	private TextView withdraw_banknames; //默认是当前第一个银行
	private TextView withdraw_banknums;
	private ImageView bank_img;
	private ImageView withdraw_next;
	private ImageView add_cards_next;
	
	private EditText newwithdraw_money;  // 输入金额
	private Button btn_newwithdraw_next;	// 下一步按钮
	
	private ProgressDialog progressDialog;	//等待框
	
	//因为多个网络访问的需要token和name
	private String tokens = WinTreasureApplication.getTokens();
	private String username = WinTreasureApplication.getUsername();
	
	private List<Banks> bankslist;	//Banks实体类的集合
	/**
	 * Empty until onPostExecute picks a card; onClick refuses to go on while it is null or empty.
	 */
	private String banknum;	//返回的银行账号
	private String mBankName;	//返回的银行名字
	private String mBankId;	//返回的银行Id
	/**
	 * Stays "0.00" until the 1030 message from the balance thread replaces it, and onClick refuses
	 * every amount while it holds that exact text.
	 */
	private String winnerPaid="0.00";	//钱数如果不够，不让提现
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_withdraw_new);
		
		initView();
		
		// The 205 branch in onPostExecute calls finishActivitys on this same application instance.
		WinTreasureApplication.getInstance().addActivity(this);
	}

	private void initView() {
		title_names = (TextView) findViewById(R.id.title_names);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
		// Set before any card list arrives, so a tap on the next-step button at that point asks
		// for a card instead of going on.
		banknum = "";
		withdraw_money = (TextView) findViewById(R.id.withdraw_money);
		
		view_add_top = findViewById(R.id.view_add_top);
		view_add_btm = findViewById(R.id.view_add_btm);
		view_yinhang_top = findViewById(R.id.view_yinhang_top);
		view_yinhang_btm = findViewById(R.id.view_yinhang_btm);
		
		cards_choice_now = (LinearLayout) findViewById(R.id.cards_choice_now);
		card_bound_to = (LinearLayout) findViewById(R.id.card_bound_to);
		
		add_cards_next_lin = (LinearLayout) findViewById(R.id.add_cards_next_lin);
		add_cards_lin = (LinearLayout) findViewById(R.id.add_cards_lin);
		withdraw_next_lin = (LinearLayout) findViewById(R.id.withdraw_next_lin);
		
		withdraw_banknames = (TextView) findViewById(R.id.withdraw_banknames);
		withdraw_banknums = (TextView) findViewById(R.id.withdraw_banknums);
		
		bank_img = (ImageView) findViewById(R.id.bank_img);
		withdraw_next = (ImageView) findViewById(R.id.withdraw_next);
		add_cards_next = (ImageView) findViewById(R.id.add_cards_next);
		
		newwithdraw_money = (EditText) findViewById(R.id.newwithdraw_money);
		btn_newwithdraw_next = (Button) findViewById(R.id.btn_newwithdraw_next);
		
		title_names.setText("提现");
		back_btn.setVisibility(View.VISIBLE);
		
		//添加按钮点击事件
		back_btn.setOnClickListener(this);
		back_btn_lin.setOnClickListener(this);
		btn_newwithdraw_next.setOnClickListener(this);
		cards_choice_now.setOnClickListener(this);
		card_bound_to.setOnClickListener(this);
		add_cards_next_lin.setOnClickListener(this);
		add_cards_lin.setOnClickListener(this);
		add_cards_next.setOnClickListener(this);
		withdraw_next_lin.setOnClickListener(this);
		withdraw_next.setOnClickListener(this);
	}
	
	//显示加载框
		public void showDia() {
			// A new dialog is created on every resume; one still showing from an earlier resume is
			// dismissed first, since closeDia only dismisses the most recent one.
			closeDia();
			progressDialog = new ProgressDialog(WithdrawNewActivity.this);
			progressDialog.setMessage("数据获取中。。。");
			// Not cancelable, so only closeDia removes it; onPostExecute calls closeDia on every
			// outcome.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		//关闭加载框
		public void closeDia() {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched again on every resume, so the card and balance are refreshed when
		// this screen comes back; without a network only a toast is shown and the card fields keep
		// their values.
		if (Connection.isNetworkAvailable(WithdrawNewActivity.this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
			showDia();
			// The three strings become params[0], params[1] and params[2] of doInBackground: user
			// name, token and the "see" action.
			new seeWithdraws().execute(username,tokens,"see");
		}else{
			ToastUtil.T("网络连接失败，请检查网络",WithdrawNewActivity.this);
		}
	}
	
	//按钮的点击事件的监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_lin: //返回按钮
		case R.id.back_btn:
			finish();
			break;
		// This screen finishes after opening CardChoiceActivity; onPostExecute looks up a chosen
		// card through the CardsNum extra of the intent that started this activity.
		case R.id.cards_choice_now://当前的提现银行卡，可以切换
		case R.id.withdraw_next_lin: //切换的下一步
		case R.id.withdraw_next:  
		case R.id.withdraw_banknames:
		case R.id.withdraw_banknums:
			Intent boundIntent=new Intent(WithdrawNewActivity.this,CardChoiceActivity.class);
			startActivity(boundIntent);
			finish();
			break;
		case R.id.card_bound_to: //添加银行卡按钮
		case R.id.add_cards_lin: //下一步按钮
		case R.id.add_cards: //添加按钮
		case R.id.add_cards_next_lin: //下一步按钮
		case R.id.add_cards_next: //下一步按钮
			// Adding a card is handed to BoundActivity with the extra "bounds"; this screen
			// finishes, so its card list is fetched again only when it is started anew.
			Intent addIntent=new Intent(WithdrawNewActivity.this,BoundActivity.class);
			addIntent.putExtra("bounds", "bounds");
			startActivity(addIntent);
			finish();
			break;
		case R.id.btn_newwithdraw_next: //下一步按钮，具体的提现
			// Checks run in order: a card is chosen, text is entered, the text parses, the amount
			// is not zero, and the balance covers it; each failure shows its own toast.
			if (banknum!=null&&!banknum.equals("")) { //选择银行账号
				if (newwithdraw_money.getText().toString()!=null&&!newwithdraw_money.getText().toString().equals("")) {  //输入金额
					// Input that is not a number, such as a lone ".", is taken as no amount.
					double enteredAmount;
					try {
						enteredAmount=Double.parseDouble(newwithdraw_money.getText().toString());
					} catch (NumberFormatException e) {
						ToastUtil.T("请输入提现金额", WithdrawNewActivity.this);
						break;
					}
					// new BigDecimal(double) keeps the exact binary value, so its string is "0"
					// only for an amount that parses to zero, such as "0" or "0.00"; "0.001" gives
					// a long non-zero string and passes.
					BigDecimal mBigDecimal = new BigDecimal(enteredAmount);
					Log.i("String.valueOf(mBigDecimal)", String.valueOf(mBigDecimal));
					if (String.valueOf(mBigDecimal).equals("0")) {
						ToastUtil.T("小于最低提现标准", WithdrawNewActivity.this);
					}else{
						// With winnerPaid "50.00", an entry of "60" gives 50 < 60 and is refused,
						// while "50" goes on; while winnerPaid is still "0.00" every amount is
						// refused.
						double balance = Double.parseDouble(winnerPaid);
						double amount = Double.parseDouble(newwithdraw_money.getText().toString());
						
						if (balance < amount || winnerPaid.equals("0.00")) {
							ToastUtil.T("您的余额不足", WithdrawNewActivity.this);
						}else{
							// The amount goes on as the text the user typed, not the parsed
							// number, together with the chosen card's id, name and number.
							Intent withdrawsIntent=new Intent(WithdrawNewActivity.this,WithdrawNextActivity.class);
							withdrawsIntent.putExtra("BankId", mBankId);
							withdrawsIntent.putExtra("BankName", mBankName);
							withdrawsIntent.putExtra("banknum", banknum);
							withdrawsIntent.putExtra("money", newwithdraw_money.getText().toString());
							startActivity(withdrawsIntent);
							finish();
						}
					}
				}else{
					ToastUtil.T("请输入提现金额", WithdrawNewActivity.this);
				}
			}else{
				ToastUtil.T("请选择银行卡", WithdrawNewActivity.this);
			}
			break;
		default:
			break;
		}
	}
	
	//获取银行卡列表并刷新页面
	private class seeWithdraws extends AsyncTask<String, String, OutCome<List<Banks>>> {

		//可领取的钱
		Handler handler = new Handler(){
			// The handler is created with the task on the main thread, so messages from the
			// balance thread run there and may touch views; a "token有误" reply closes the screen
			// instead of showing a balance.
			public void handleMessage(android.os.Message msg) {
				if (msg.what==1030) {
					String result = (String) msg.obj;
					if (result.equals("token有误")) {
						finish();
					}else{
						withdraw_money.setText(result);
						winnerPaid=result;
					}
				}
			};
		};

		/**
		 * Runs off the main thread; a null result is reported in onPostExecute as a busy network.
		 */
		@Override
		protected OutCome<List<Banks>> doInBackground(String... params) {
			//刚进页面的网络连接
			OutCome<List<Banks>> result=DataUtil.seeWithdraw(WithdrawNewActivity.this, params[0], params[1], params[2]);
			return result;
		}
		
		@Override
		protected void onPostExecute(OutCome<List<Banks>> result) {
			// Closed before the result is examined, so the dialog goes away on every outcome,
			// including null.
			closeDia();
			if (result!=null) {
				if (result.getCode()!=null) {
					if (result.getCode().equals("succeed")) {
						bankslist=result.getObject();
						// The current-card row is shown and the add-card row hidden first; the
						// branch below swaps them back when the list is null or empty.
						cards_choice_now.setVisibility(View.VISIBLE);
						view_add_btm.setVisibility(View.VISIBLE);
						view_add_top.setVisibility(View.VISIBLE);
						card_bound_to.setVisibility(View.GONE);
						view_yinhang_top.setVisibility(View.GONE);
						view_yinhang_btm.setVisibility(View.GONE);
						//如果返回的银行卡为空，显示添加银行卡
						if (bankslist==null||bankslist.size()<=0) {
							cards_choice_now.setVisibility(View.GONE);
							view_add_top.setVisibility(View.GONE);
							view_add_btm.setVisibility(View.GONE);
							card_bound_to.setVisibility(View.VISIBLE);
							view_yinhang_top.setVisibility(View.VISIBLE);
							view_yinhang_btm.setVisibility(View.VISIBLE);
						}else{
							// Without a CardsNum extra the first card in the list is used; with
							// one, the card whose number equals it. If none matches, banknum,
							// mBankName and mBankId keep their previous values, which are "" and
							// null on a fresh start.
							if (getIntent().getStringExtra("CardsNum")==null) {
								banknum=bankslist.get(0).getBankNumber();
								mBankName=bankslist.get(0).getBankName();
								mBankId=bankslist.get(0).getBankId();
								// Shows the last four digits: for "6222001234", substring(6, 10)
								// gives "1234", so the text reads "尾号1234银行卡".
								withdraw_banknums.setText("尾号"+banknum.substring(banknum.length()-4, banknum.length())+"银行卡");
								withdraw_banknames.setText(mBankName);	
								Map<String, Integer> imgmap = DataUtil.bankimgmap();
								// The icon is set only when DataUtil.bankimgmap has an entry for
								// the bank name; otherwise the layout's image stays.
								if (imgmap.get(mBankName)!=null) {
									bank_img.setImageResource(imgmap.get(mBankName));
								}
							}else{
								// The loop does not stop at a match, so if several cards share the
								// number the last one is kept.
								for (int i = 0; i < bankslist.size(); i++) {
									if (getIntent().getStringExtra("CardsNum").equals(bankslist.get(i).getBankNumber())) {
										banknum=bankslist.get(i).getBankNumber();
										mBankName=bankslist.get(i).getBankName();
										mBankId=bankslist.get(i).getBankId();
										withdraw_banknums.setText("尾号"+banknum.substring(banknum.length()-4, banknum.length())+"银行卡");
										withdraw_banknames.setText(mBankName);	
										Map<String, Integer> imgmap = DataUtil.bankimgmap();
										if (imgmap.get(mBankName)!=null) {
											bank_img.setImageResource(imgmap.get(mBankName));
										}
									}

								}
							}
						}
						
						// The balance is fetched only after a successful card list, on a plain
						// thread; its result goes through the task's handler because views may
						// only be changed on the main thread.
						new Thread(){
							public void run() {
								List<String> result = DataUtil.obtainMoney(username, tokens, WithdrawNewActivity.this);
								// A null reply sends "0", so winnerPaid becomes "0" and any
								// positive amount then fails the balance check in onClick.
								String balance = "0";
								if (result!=null) {
									balance = result.get(0).toString();
								}
								Message msg = new Message();
								msg.what=1030;
								msg.obj = balance;
								handler.sendMessage(msg);
							};
						}.start();
					}else if (result.getCode().equals("205")) {
						// Code 205 stores true under "tokenErr" in the "isTokenErr" preferences
						// before LoginActivity is opened and the registered activities are
						// finished.
						SharedPreferences tokenShr=WithdrawNewActivity.this.getSharedPreferences("isTokenErr", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor=tokenShr.edit();
						editor.putBoolean("tokenErr", true);
						editor.commit();
						
						Intent loginIntent=new Intent(WithdrawNewActivity.this,LoginActivity.class);
						WithdrawNewActivity.this.startActivity(loginIntent);
						WinTreasureApplication.getInstance().finishActivitys();
					}else{	//其他返回码，显示添加银行卡
						// Any other code is treated like an empty list: only the add-card row is
						// shown, no balance is fetched, and the card fields keep their values.
						cards_choice_now.setVisibility(View.GONE);
						view_add_top.setVisibility(View.GONE);
						view_add_btm.setVisibility(View.GONE);
						card_bound_to.setVisibility(View.VISIBLE);
						view_yinhang_top.setVisibility(View.VISIBLE);
						view_yinhang_btm.setVisibility(View.VISIBLE);
					}
				}else{
					// A null code and a null result give different toasts: the first asks the user
					// to log in again, the second reports a busy network.
					Log.i("result", "null");
					ToastUtil.T("网络连接失败，请重新登录", WithdrawNewActivity.this);
				}
			}else{
				Log.i("result", "null");
				ToastUtil.T("网络繁忙，正在努力加载", WithdrawNewActivity.this);
			}
		}
	}
	
	Handler newhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1111) {
				Map<String, Integer> imgmap = DataUtil.bankimgmap();
				if (imgmap.get(mBankName)!=null) {
					bank_img.setImageResource(imgmap.get(mBankName));
				}
				withdraw_banknums.setText("尾号"+banknum.substring(banknum.length()-4, banknum.length())+"银行卡");
				withdraw_banknames.setText(mBankName);	
			}
			banknum="";
			mBankName="";
		};
	};
}
