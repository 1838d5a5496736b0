/*
 * Shows the activity_jackpotshiwu layout and nothing else, with no fields, listeners or data
 * loading.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norreno.wintreasure.R;

public class JackpotshiwuActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jackpotshiwu);
	}
}
