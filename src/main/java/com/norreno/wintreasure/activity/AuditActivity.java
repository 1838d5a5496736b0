/*
 * Shows an audit screen with a button that closes it. On every resume the screen also closes
 * itself when DataUtil.isTokenChanged reports a changed token.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.util.DataUtil;

public class AuditActivity extends Activity {
    Button btn_audit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_audit);
        btn_audit = (Button) findViewById(R.id.btn_audit);
        btn_audit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AuditActivity.this.finish();
            }
        });
        WinTreasureApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume, not onCreate, so the token test repeats each time the screen
        // returns to the foreground.
        if (DataUtil.isTokenChanged(this)) {
            finish();
        }
    }
}
