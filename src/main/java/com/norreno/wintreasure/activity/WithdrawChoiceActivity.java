/*
 * Lets the user choose between bank-card and Alipay withdrawal. onCreate reads the "WinnerPaid"
 * extra once and passes it on, under the same key, to WithdrawActivity or WithdarwAlipayActivity.
 * onResume closes the screen whenever DataUtil.isTokenChanged returns true.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.util.DataUtil;

public class WithdrawChoiceActivity extends Activity implements OnClickListener{
    private LinearLayout account_bank_card_lin, account_alipay_lin;
    private TextView account_bank_card,account_alipay,title_names;
    private Button back_btn;
    private LinearLayout back_btn_lin;
    String winnerPaid;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_withdraw_choice);
        title_names = (TextView) findViewById(R.id.title_names);
        account_bank_card_lin = (LinearLayout) findViewById(R.id.account_bank_card_lin);
        account_alipay_lin = (LinearLayout) findViewById(R.id.account_alipay_lin);
        account_bank_card  = (TextView) findViewById(R.id.account_bank_card);
        account_alipay = (TextView) findViewById(R.id.account_alipay);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);


        account_bank_card_lin.setOnClickListener(this);
        account_alipay_lin.setOnClickListener(this);
        account_bank_card.setOnClickListener(this);
        account_alipay.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        back_btn_lin.setOnClickListener(this);

       // Null when the starting intent carries no "WinnerPaid" extra.
       winnerPaid = getIntent().getStringExtra("WinnerPaid");

        title_names.setText("提现选择");
        back_btn.setVisibility(View.VISIBLE);
        // Registered so that the application's finishActivitys can close it together with the
        // other screens.
        WinTreasureApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the return from either withdrawal screen.
        if(DataUtil.isTokenChanged(this)){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // While winnerPaid is null or empty, every click is ignored, including the two back
        // controls.
        if(winnerPaid!=null && !winnerPaid.equals("")) {
            switch (v.getId()) {
                case R.id.account_bank_card_lin:
                case R.id.account_bank_card:
                    Intent bankIntent = new Intent(this,
                            WithdrawActivity.class);
                    bankIntent.putExtra("WinnerPaid", winnerPaid);
                    startActivity(bankIntent);

                    break;
                case R.id.account_alipay_lin:
                case R.id.account_alipay:
                    Intent alipayIntent = new Intent(this,
                            WithdarwAlipayActivity.class);

                    alipayIntent.putExtra("WinnerPaid", winnerPaid);
                    startActivity(alipayIntent);
                    break;
                case R.id.back_btn_lin:
                case R.id.back_btn:
                    finish();
                    break;
            }
        }
    }
}
