/*
 * Shows an "about us" menu of five rows. Each row opens WebViewActivity with an integer "which"
 * extra from 1 to 5, and that number is the only thing that differs between them. The title-bar
 * back control finishes the screen.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;

public class AboutUsActivity extends Activity implements View.OnClickListener {
    private TextView back_btn;
    private RelativeLayout rel_aboutapp, rel_secret, rel_serveice, rel_help,
            rel_banquan;
    private TextView title_names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_aboutus);
        initview();
        // Must run after initview, which assigns the views; otherwise each setOnClickListener call
        // hits a null field.
        setClickListener();
        WinTreasureApplication.getInstance().addActivity(this);
    }

    private void setClickListener() {
        rel_aboutapp.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        rel_secret.setOnClickListener(this);
        rel_serveice.setOnClickListener(this);
        rel_help.setOnClickListener(this);
        rel_banquan.setOnClickListener(this);
    }

    private void initview() {
        // Here back_btn is a TextView, unlike the Button in the other screens; the cast must match
        // this layout's widget type or it throws ClassCastException.
        back_btn = (TextView) findViewById(R.id.back_btn);
        title_names = (TextView) findViewById(R.id.title_names);
        rel_aboutapp = (RelativeLayout) findViewById(R.id.rel_aboutapp);
        rel_secret = (RelativeLayout) findViewById(R.id.rel_secret);
        rel_serveice = (RelativeLayout) findViewById(R.id.rel_serveice);
        rel_help = (RelativeLayout) findViewById(R.id.rel_help);
        rel_banquan = (RelativeLayout) findViewById(R.id.rel_banquan);
        title_names.setText("关于我们");
        back_btn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Row-to-extra mapping: aboutapp 1, secret 2, serveice 3, help 4, banquan 5.
            case R.id.rel_aboutapp:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("which", 1);
                startActivity(intent);
                break;
            case R.id.rel_secret:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("which", 2);
                startActivity(intent1);
                break;
            case R.id.rel_serveice:
                Intent intent2 = new Intent(this, WebViewActivity.class);
                intent2.putExtra("which", 3);
                startActivity(intent2);
                break;
            case R.id.rel_help:
                Intent intent3 = new Intent(this, WebViewActivity.class);
                intent3.putExtra("which", 4);
                startActivity(intent3);
                break;
            case R.id.rel_banquan:
                Intent intent4 = new Intent(this, WebViewActivity.class);
                intent4.putExtra("which", 5);
                startActivity(intent4);
                break;
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
