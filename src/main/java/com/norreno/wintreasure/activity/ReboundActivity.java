/*
 * Lets the signed-in user pick one of their bound bank cards and unbind it. onCreate checks the
 * network, shows a progress dialog and loads the bound cards on a background thread. Results come
 * back to the main thread through the handler as message codes: 1002 carries the card list, 1111
 * means a null load result and forces a new login, and 1009 carries the unbind reply. Picking a
 * card in the spinner stores mBankId and mBankNum. The confirm dialog then sends those two values
 * with the username and token read when the activity was built.
 */
package com.norreno.wintreasure.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.adapter.BankNumAdapter;
import com.norreno.wintreasure.entity.Banks;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;

import java.util.ArrayList;
import java.util.List;

public class ReboundActivity extends Activity implements View.OnClickListener {

    private Button back_btn;
    private TextView title_names;
	private TextView rebound_bankname;
	private Spinner rebound_banknum_spinner;
	private Button btn_rebound;
	/**
	 * Read from the application once, when the activity is constructed; both the load and the
	 * unbind request use these captured values.
	 */
	private String tokens = WinTreasureApplication.getTokens();
	private String username = WinTreasureApplication.getUsername();
	/**
	 * Starts empty, so confirming does nothing until the spinner has reported a selected card.
	 */
	private String mBankId = "";
	private String mBankNum;
	/**
	 * Holds the list from the latest 1002 message; spinner positions index straight into it.
	 */
	private ArrayList<Banks> bankslist;
	private ProgressDialog progressDialog;


	/**
	 * The handler is created during construction on the main thread, so handleMessage runs there
	 * and can touch views. Codes other than 1002, 1009 and 1111, such as the empty 0 sent after a
	 * failed unbind, only close the dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Runs before any branch, so every message, whatever its code, dismisses the progress
			// dialog.
			closeDia();
			if (msg.what == 1002) {
				// On a token change it sets the tokenErr flag, opens the login screen and calls
				// finishActivitys; execution then continues into the list handling below.
				if (DataUtil.isTokenChanged(ReboundActivity.this)) {

                    // commit writes synchronously, so the flag is stored before the login screen
                    // starts.
                    SharedPreferences tokenShr = getSharedPreferences(
                           "isTokenErr", MODE_PRIVATE);
                    SharedPreferences.Editor editor = tokenShr.edit();
                    editor.putBoolean("tokenErr", true);
                    editor.commit();

					Intent loginIntent = new Intent(ReboundActivity.this, LoginActivity.class);
					startActivity(loginIntent);
					WinTreasureApplication.getInstance().finishActivitys();
				}

					// Only the 1002 branch reaches this cast; the loader sends 1002 with any list,
					// and an empty one leaves the spinner empty.
					bankslist = (ArrayList<Banks>) msg.obj;
					if (bankslist != null && bankslist.size() > 0) {
						List<String> strlist = new ArrayList<String>();

							// Copies card numbers in list order, so spinner position i maps to
							// bankslist.get(i); for cards A and B, position 1 shows B's number.
							for (int i = 0; bankslist.size() > i; i++) {
								strlist.add(bankslist.get(i).getBankNumber());
							}

							if (strlist != null && strlist.size() > 0) {
								BankNumAdapter numAdapter = new BankNumAdapter(ReboundActivity.this, strlist);
								rebound_banknum_spinner.setAdapter(numAdapter);
                                rebound_banknum_spinner.setClickable(true);

								// A Spinner normally reports its initial selection (position 0)
								// once laid out, which fills mBankId and the bank name without a
								// tap.
								rebound_banknum_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
										// These two values are what the unbind request sends; the
										// bank name is only shown.
										mBankId = bankslist.get(position).getBankId();
										mBankNum = bankslist.get(position).getBankNumber();
										rebound_bankname.setText(bankslist.get(position).getBankName());
										Log.i("mBankId", mBankId);
									}

									@Override
									public void onNothingSelected(AdapterView<?> parent) {

									}
								});
						} else {
                            ArrayAdapter<String> numAdapter = new ArrayAdapter<String>(ReboundActivity.this,
                                    android.R.layout.simple_spinner_item, strlist);
                            rebound_banknum_spinner.setAdapter(numAdapter);
                            rebound_banknum_spinner.setClickable(false);
						}
					}

			} else if (msg.what == 1009) {
                // The reply is always a non-empty server string here. The activity finishes only
                // when it equals the fixed success text, and the text is toasted in every case.
                String str = (String) msg.obj;
                if (str.equals("解绑成功")) {
                    finish();
                }
                ToastUtil.T(str, ReboundActivity.this);
            } else if (msg.what == 1111) {
                // Same re-login path as a token change: set the flag, open login, finish the
                // registered activities.
                SharedPreferences tokenShr = getSharedPreferences(
                        "isTokenErr", MODE_PRIVATE);
                SharedPreferences.Editor editor = tokenShr.edit();
                editor.putBoolean("tokenErr", true);
                editor.commit();

                Intent loginIntent = new Intent(ReboundActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                WinTreasureApplication.getInstance().finishActivitys();
            }
		};
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rebound);
        initView();

		// When offline it only shows a toast; no load starts and the spinner stays empty.
		String result = Connection.isNetworkAvailable(ReboundActivity.this);
		if (result.equals(WinTreasureConstants.NETWORK_CONNECT)) {

			showDia();

            new Thread() {
                public void run() {
                    // Runs off the main thread and reports only through handler messages.
                    ArrayList<Banks> banksArr = DataUtil.getBoundBanks(ReboundActivity.this, username, tokens);

                    // A null result is sent as 1111; an empty list (no cards, or a failed request)
                    // goes to 1002, which checks for a token error itself.
                    if (banksArr != null) {
                        Message msg = new Message();
                        msg.what = 1002;
                        msg.obj = banksArr;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 1111;
                        msg.obj = banksArr;
                        handler.sendMessage(msg);
                    }
                }
            }.start();

		} else {
			ToastUtil.T("网络连接失败，请检查网络", ReboundActivity.this);
		}

        // Registers with the application whether or not the load was started.
        WinTreasureApplication.getInstance().addActivity(this);

    }

	/**
	 * Creates a new dialog on each call and replaces the reference. It can't be cancelled, so the
	 * user waits for a handler message.
	 */
	public void showDia() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据获取中。。。");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Guards both the case before any showDia call and an already dismissed dialog.
	 */
	public void closeDia() {
		if ((progressDialog != null) && progressDialog.isShowing())
			progressDialog.dismiss();
	}


    /**
     * 初始化UI控件
     */
    private void initView() {
        back_btn = (Button) findViewById(R.id.back_btn);
        title_names = (TextView) findViewById(R.id.title_names);
        title_names.setText("解绑");
    
        rebound_bankname = (TextView) findViewById(R.id.rebound_bankname);
        rebound_banknum_spinner = (Spinner) findViewById(R.id.rebound_banknum_spinner);
        btn_rebound = (Button) findViewById(R.id.btn_rebound);



        back_btn.setVisibility(View.VISIBLE);

        btn_rebound.setOnClickListener(this);
        back_btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
	super.onResume();

    }

    @Override
    public void onClick(View v) {
	// The unbind button is matched by reference and the back button by id.
	if (v == btn_rebound) {

		AlertDialog.Builder dlg = new AlertDialog.Builder(this);

		dlg.setTitle("是否解绑银行卡？");
		dlg.setCancelable(false);

		dlg.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {

					public void onClick(
							DialogInterface dialog,
							int which) {

						// Returns silently when no card is selected or the token or username is
						// missing; the dialog just closes, with no toast.
						if (mBankId == null || mBankId.equals("") || tokens == null || tokens.equals("") || username == null || username.equals("")) {
							return;
						} else {
							String result = Connection.isNetworkAvailable(ReboundActivity.this);
							if (result.equals(WinTreasureConstants.NETWORK_CONNECT)) {


								showDia();
								
								new Thread() {
									public void run() {
										// mBankId and mBankNum are read when the thread runs, so
										// the selection at that moment is sent.
										String result = DataUtil.rebound(ReboundActivity.this,username,tokens,mBankId,mBankNum);

										// A null or empty reply sends an empty message, which only
										// closes the progress dialog shown above.
										if(result != null && !result.equals("")){
                                            Message msg = new Message();
                                            msg.what = 1009;
                                            msg.obj = result;
                                            handler.sendMessage(msg);
                                        } else {
                                            handler.sendEmptyMessage(0);
                                        }
									}
								}.start();
							} else {
								ToastUtil.T("网络连接失败，请检查网络", ReboundActivity.this);
								
							}
						}

					}
				});

		dlg.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});

		dlg.show();
    } else  if (v.getId() == R.id.back_btn) {
	    finish();
    }

    }

}
