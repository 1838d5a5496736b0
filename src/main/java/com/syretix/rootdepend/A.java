/*
 * Builds a screen whose only content is one empty TextView created in code, not a layout resource.
 */
package com.syretix.rootdepend;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

public class A extends FragmentActivity {
	TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		textView = new TextView(this);
		setContentView(textView);
		super.onCreate(savedInstanceState);
	}

}
