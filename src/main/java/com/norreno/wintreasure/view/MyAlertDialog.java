/*
 * Keeps views from the inflated layout in its fields, so builder must be called before any setter
 * or show, or those fields are null. A button becomes visible only when its setter is called.
 */
package com.norreno.wintreasure.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norreno.wintreasure.R;

/**
 * 带标题和两个按钮的对话框：new MyAlertDialog(context).builder().setTitle(..)...show()。
 * 点按钮先执行其监听，再关闭对话框。
 */
public class MyAlertDialog {
	/**
	 * Must be a context that can show a dialog window, such as an Activity.
	 */
	private final Context context;
	private Dialog dialog;
	private TextView txt_title;
	private Button btn_neg;
	private Button btn_pos;
	private View img_line;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		img_line = view.findViewById(R.id.img_line);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The dialog is 85% of the screen width; a 1080 px screen gives 918 px.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// The dialog is dismissed on every click, so a listener cannot keep it open.
				dialog.dismiss();
			}
		});
	}

	public void show() {
		// The separator line is shown only when both buttons are visible; with a single button no
		// line is drawn beside it.
		boolean both = btn_neg.getVisibility() == View.VISIBLE && btn_pos.getVisibility() == View.VISIBLE;
		img_line.setVisibility(both ? View.VISIBLE : View.GONE);
		dialog.show();
	}
}
