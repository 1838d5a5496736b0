/*
 * Runs the bank-card withdrawal screen. Each time the screen resumes, seeWithdraws fetches the
 * user's bound cards. On success it shows the form, fills the card spinner and starts a thread
 * that fetches the balance and posts it to the handler as message 1030. The handler stores that
 * balance in winnerPaid. The verification button requests a code through YanZheng and starts a
 * 60-second TimeCount that locks the button. Submit checks the chosen card, the amount, the code
 * and the balance, then posts the DataUtil.getWithdraw reply as message 1011. The spinner listener
 * and the submit path share mBankNum, mBankName and mBankId.
 */
package com.norreno.wintreasure.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.adapter.BankNumAdapter;
import com.norreno.wintreasure.entity.Banks;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class WithdrawActivity extends Activity implements OnClickListener {
    private LinearLayout back_btn_lin, lin_bound1, lin_bound2, lin_withdrawal;
    private TextView title_names, bankname_spinner;
    private TextView withdraw_money;
    private Button back_btn, withdraw_verification_btn, withdraw_see, btn_withdraw_submit;
    private EditText withdraw_verification_num, withdraw_money_edt;
    private TimeCount timeCount; //定义一个倒计时的内部类
    private List<Banks> bankslist;
    private Spinner banknum_spinner;
    private ProgressDialog progressDialog;
    private SharedPreferences userSharedPreferences;
    /**
     * Read once when the activity object is built and reused by every seeWithdraws call. The
     * submit and balance paths instead read the token and "usernum" from shared preferences at the
     * time they run.
     */
    private String tokens = WinTreasureApplication.getTokens();
    private String username = WinTreasureApplication.getUsername();
    /**
     * Balance text shown to the user. It starts as "0.00" and is replaced only by a balance reply
     * that is not "0", not empty and not "token有误". Submit parses it and refuses to withdraw while
     * it still equals "0.00".
     */
    private String winnerPaid = "0.00";
    /**
     * Stay "" until the spinner reports a selection, so submit can tell that no card has been
     * chosen.
     */
    private String mBankNum = "", mBankName = "", mBankId = "";
    String str;
    boolean mviewchange;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_withdraw);
        // The "users" preferences supply "usernum" to the verification, submit and balance
        // requests.
        userSharedPreferences = this.getSharedPreferences("users", Context.MODE_PRIVATE);
        initView();
        // The timer must exist before the first verification click, which calls timeCount.start().
        initTimes();
        // Registers with the application so that finishActivitys on the "205" path also closes
        // this screen.
        WinTreasureApplication.getInstance().addActivity(this);
    }

    /**
     * 显示等待对话框
     */
    public void showDia() {
        // Each call builds a new dialog, and closeDia dismisses only the one currently held in
        // this field.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("数据获取中。。。");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 关闭提示对话框
     */
    public void closeDia() {
        // The null check lets closeDia run safely even if showDia was never called.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 找控件,赋值
     */
    private void initView() {
        title_names = (TextView) findViewById(R.id.title_names);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
        lin_bound1 = (LinearLayout) findViewById(R.id.lin_bound1);
        lin_bound2 = (LinearLayout) findViewById(R.id.lin_bound2);
        lin_withdrawal = (LinearLayout) findViewById(R.id.lin_withdrawal);

        withdraw_money = (TextView) findViewById(R.id.withdraw_money);
        withdraw_verification_num = (EditText) findViewById(R.id.withdraw_verification_num);
        withdraw_verification_btn = (Button) findViewById(R.id.withdraw_verification_btn);
        withdraw_see = (Button) findViewById(R.id.withdraw_see);

        withdraw_money_edt = (EditText) findViewById(R.id.withdraw_money_edt);
        bankname_spinner = (TextView) findViewById(R.id.bankname_spinner);
        banknum_spinner = (Spinner) findViewById(R.id.banknum_spinner);
        btn_withdraw_submit = (Button) findViewById(R.id.btn_withdraw_submit);


        title_names.setText("提现");
        back_btn.setVisibility(View.VISIBLE);

        withdraw_see.setOnClickListener(this);
        btn_withdraw_submit.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        back_btn_lin.setOnClickListener(this);
        withdraw_verification_btn.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from BoundActivity, so a newly bound card
        // appears without restarting the screen.
        if (Connection.isNetworkAvailable(WithdrawActivity.this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
            showDia();
            new seeWithdraws().execute(username, tokens, "see");

        } else {
            ToastUtil.T("网络连接失败，请检查网络", this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_see:
                Intent intentsee = new Intent(WithdrawActivity.this, BoundActivity.class);
                startActivity(intentsee);
                break;
            case R.id.withdraw_verification_btn:

                if (Connection.isNetworkAvailable(WithdrawActivity.this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
                    // TimeCount clears the clickable flag while counting down, so taps during the
                    // countdown send nothing.
                    if (withdraw_verification_btn.isClickable()) {
                        // This local name shadows the field and comes from the stored "usernum"
                        // value.
                        String username = getSharedPreferences("users", Context.MODE_PRIVATE).getString("usernum", null);
                        showDia();
                        new YanZheng().execute(username);
                        // The countdown starts as soon as the request is queued, whatever the
                        // server later answers.
                        timeCount.start();
                    }

                } else {
                    ToastUtil.T("网络连接失败，请检查网络", this);
                }
                break;
            case R.id.btn_withdraw_submit:
                String token = WinTreasureApplication.getInstance().getTokenShareds().getString("token", null);
                String username = userSharedPreferences.getString("usernum", null);
                // The card fields are filled only by the spinner listener. If the list is empty,
                // no listener is attached and this branch always fires.
                if (mBankNum == null || mBankNum.equals("") || mBankName == null || mBankName.equals("")) {
                    ToastUtil.T("请输入银行卡号", this);

                } else if (withdraw_money_edt.getText().toString() != null && !withdraw_money_edt.getText().toString().equals("")) {
                    // Compares the raw text, so only the exact string "0" gets this message. Text
                    // such as "0.00" goes on to the later checks.
                    if (withdraw_money_edt.getText().toString().equals("0")) {
                        ToastUtil.T("小于最低提现标准", this);
                        break;
                    } else if (withdraw_verification_num.getText().toString().equals("") | withdraw_verification_num.getText().toString() == null) {
                        ToastUtil.T("请输入验证码", this);
                    } else if (withdraw_verification_num.getText().toString().length() != 6) {
                        ToastUtil.T("验证码错误", this);
                    } else {
                        if (Connection.isNetworkAvailable(WithdrawActivity.this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
                            double balance = Double.parseDouble(winnerPaid);
                            // Text that is not a number, such as a lone ".", is taken as no amount.
                            double amount;
                            try {
                                amount = Double.parseDouble(withdraw_money_edt.getText().toString());
                            } catch (NumberFormatException e) {
                                ToastUtil.T("请输入提现金额", this);
                                break;
                            }
                            // Example: winnerPaid "50.00" and amount "80" give 50 < 80, so the
                            // balance is reported as too low. With `|`, both sides are evaluated.
                            if (balance < amount | winnerPaid.equals("0.00")) {
                                ToastUtil.T("您的余额不足", this);
                            } else {
                                showDia();
                                // The request runs off the main thread. Its reply string goes to
                                // the handler as message 1011, where the dialog is closed.
                                new Thread() {
                                    public void run() {
                                        handler.obtainMessage(1011, DataUtil.getWithdraw(WithdrawActivity.this, username, token, mBankNum, mBankName, mBankId,
                                                withdraw_money_edt.getText().toString(), "withdraw", withdraw_verification_num.getText().toString())).sendToTarget();
                                    }
                                }.start();
                            }
                        } else {
                            ToastUtil.T("网络连接失败，请检查网络", this);
                        }

                    }

                } else {
                    ToastUtil.T("请输入提现金额", this);
                }

                break;
            case R.id.back_btn:
            case R.id.back_btn_lin:
                finish();
                break;
        }
    }

    private void initTimes() {
        // 60,000 ms in total with a tick every 1,000 ms, so the button counts down for one minute
        // before onFinish re-enables it.
        timeCount = new TimeCount(60 * 1000, 1000);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            withdraw_verification_btn.setText("发送验证码");
            withdraw_verification_btn.setBackgroundResource(R.drawable.login_text_btn);
            withdraw_verification_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            withdraw_verification_btn.setClickable(false);
            withdraw_verification_btn.setBackgroundResource(R.drawable.login_text_btn_not);
            // Integer division drops the remainder. For example, 45,300 ms left shows "45秒后重发".
            withdraw_verification_btn.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    /**
     * Expects the parameters in the order username, token, action, as passed from onResume.
     */
    private class seeWithdraws extends AsyncTask<String, String, OutCome<List<Banks>>> {
        @Override
        protected OutCome<List<Banks>> doInBackground(String... params) {
            OutCome<List<Banks>> result = DataUtil.seeWithdraw(WithdrawActivity.this, params[0], params[1], params[2]);
            return result;
        }

        @Override
        protected void onPostExecute(OutCome<List<Banks>> result) {
            // The dialog is closed before any branch, so every outcome dismisses it.
            closeDia();
            if (result != null) {
                Log.i("result", "!null");
                if (result.getCode() != null) {
                    if (result.getCode().equals("succeed")) {
                        lin_withdrawal.setVisibility(View.VISIBLE);
                        lin_bound1.setVisibility(View.GONE);
                        lin_bound2.setVisibility(View.GONE);
                        // Kept in the field so the selection listener can map a spinner position
                        // back to its Banks entry.
                        bankslist = result.getObject();
                        Log.i("List<Banks>> r", bankslist.size() + "");
                        btn_withdraw_submit.setVisibility(View.VISIBLE);
                        withdraw_money.setVisibility(View.VISIBLE);
                        List<String> strlist = new ArrayList<>();
                        for (int i = 0; bankslist.size() > i; i++) {
                            strlist.add(bankslist.get(i).getBankNumber());
                        }
                        // strlist is never null here, so only its size decides which adapter is
                        // used.
                        if (strlist != null && strlist.size() > 0) {
                            BankNumAdapter numAdapter = new BankNumAdapter(WithdrawActivity.this, strlist);
                            banknum_spinner.setAdapter(numAdapter);
                            banknum_spinner.setClickable(true);
                            banknum_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    mBankNum = parent.getItemAtPosition(position).toString();
                                    // The position matches bankslist because the adapter was
                                    // built from bankslist in the same order.
                                    mBankId = bankslist.get(position).getBankId();
                                    mBankName = bankslist.get(position).getBankName();
                                    bankname_spinner.setText(bankslist.get(position).getBankName());
                                    Log.i("mBankId", mBankId);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        } else {
                            // With no cards, the spinner gets an empty plain adapter and is made
                            // non-clickable. mBankNum then stays "", and submit asks for a card
                            // number.
                            ArrayAdapter<String> numAdapter = new ArrayAdapter<String>(WithdrawActivity.this, android.R.layout.simple_spinner_item, strlist);
                            banknum_spinner.setAdapter(numAdapter);
                            banknum_spinner.setClickable(false);
                        }

                        //把余额结果发给handler，为空时显示0.00
                        new Thread() {
                            public void run() {
                                String token = WinTreasureApplication.getInstance().getTokenShareds().getString("token", null);
                                String username = userSharedPreferences.getString("usernum", null);
                                // Only the first element of the obtainMoney list is used. It goes
                                // to the handler as message 1030.
                                String result = DataUtil.obtainMoney(username, token, WithdrawActivity.this).get(0);
                                Message msg = new Message();
                                msg.what = 1030;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        }.start();
                    }else if(result.getCode().equals("205")){
                        SharedPreferences tokenShr = getSharedPreferences("isTokenErr", Context.MODE_PRIVATE);
                        Editor editor = tokenShr.edit();
                        editor.putBoolean("tokenErr", true);
                        editor.commit();
                        Intent loginIntent = new Intent(WithdrawActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        WinTreasureApplication.getInstance().finishActivitys();
                    }else {
                        // Any other code hides the withdrawal form and shows the two binding
                        // sections instead.
                        lin_withdrawal.setVisibility(View.GONE);
                        lin_bound1.setVisibility(View.VISIBLE);
                        lin_bound2.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A null code is handled the same way as a null result: a toast with no change
                    // to the layout.
                    Log.i("result", "null");
                    ToastUtil.T("网络连接失败，请重新登录", WithdrawActivity.this);

                }
            } else {
                Log.i("result", "null");
                ToastUtil.T("网络连接失败，请重新登录", WithdrawActivity.this);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1011) {
                closeDia();
                String result = (String) msg.obj;
                // "200" opens AuditActivity and closes this screen, while "205" only closes it.
                // Any other reply is shown as a toast, with a fixed fallback message when the
                // reply is null or empty.
                if ("200".equals(result)) {
                    startActivity(new Intent(WithdrawActivity.this, AuditActivity.class));
                    finish();
                } else if ("205".equals(result)) {
                    finish();
                } else {
                    ToastUtil.T(result == null || result.equals("") ? "服务器繁忙，请稍后尝试" : result, WithdrawActivity.this);
                }
            } else if (msg.what == 1030) {
                String result = (String) msg.obj;//得到数据

                // A reply of "0" or "" shows "0.00" but leaves winnerPaid unchanged, so submit
                // still treats the balance as zero.
                if (result.equals("0") || result.equals("")) {
                    withdraw_money.setText("0.00");
                } else if (result.equals("token有误")) {
                    finish();
                } else {
                    winnerPaid = result;
                    withdraw_money.setText(result);

                }

            }
        }
    };

    private class YanZheng extends AsyncTask<String, Long, String> {
        @Override
        protected String doInBackground(String... params) {
            // Sends the stored phone number. onPostExecute shows any non-empty reply as is, and
            // shows a fixed message when the reply is null or empty.
            String result = DataUtil.Captchagets(params[0], WithdrawActivity.this);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            closeDia();
            if (result != null && !"".equals(result)) {
                ToastUtil.T(result, WithdrawActivity.this);
            } else {
                ToastUtil.T("服务器繁忙请稍后尝试", WithdrawActivity.this);
            }
        }
    }
}
