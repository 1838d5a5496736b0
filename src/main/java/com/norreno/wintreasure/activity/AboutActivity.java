/*
 * Shows the "about" screen. Its title-bar back button, or the layout around it, closes the screen,
 * and the activity adds itself to the application's activity list.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;

public class AboutActivity extends Activity implements View.OnClickListener {

    private Button back_btn;
    private TextView title_names;
    private LinearLayout back_btn_lin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        init();
        WinTreasureApplication.getInstance().addActivity(this);
    }

    private void init() {
        title_names = (TextView) findViewById(R.id.title_names);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
        // The back button is made visible explicitly because this screen relies on it to close.
        back_btn.setVisibility(View.VISIBLE);
        title_names.setText("关于");

        back_btn.setOnClickListener(this);
        back_btn_lin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button and its container both close the screen, so a tap anywhere in the larger
            // area works.
            case R.id.back_btn:
            case R.id.back_btn_lin:
                finish();

                break;
            default:
                break;
        }
    }
}
