/*
 * Lets the user choose a birth date on year, month and day wheels and returns it to the caller.
 * The starting date comes from the "birth" extra or defaults, is clamped, and sets the wheels
 * before their listeners are added. Each year or month change rebuilds the day wheel for that
 * month's length, and every change updates the date shown in tv1. Confirm returns that date as
 * "result"; back returns a cancel.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norreno.datepicker.wheelview.OnWheelChangedListener;
import com.norreno.datepicker.wheelview.WheelView;
import com.norreno.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;

import java.util.Calendar;

/**
 * 选择生日：年、月、日三个滚轮，确定后返回 "result"（yyyy-MM-dd），取消时不返回数据
 */
public class BirthActivity extends Activity implements View.OnClickListener, OnWheelChangedListener {
	/**
	 * First year on the year wheel, so a year's wheel index is the year minus this.
	 */
	private static final int MIN_YEAR = 1900;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private TextView tv1;
	private int maxYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_birth);
		TextView title_names = (TextView) findViewById(R.id.title_names);
		Button back_btn = (Button) findViewById(R.id.back_btn);
		Button user_on = (Button) findViewById(R.id.user_on);
		title_names.setText("选择生日");
		back_btn.setVisibility(View.VISIBLE);
		user_on.setVisibility(View.VISIBLE);
		user_on.setText("确定");
		back_btn.setOnClickListener(this);
		findViewById(R.id.back_btn_lin).setOnClickListener(this);
		user_on.setOnClickListener(this);
		tv1 = (TextView) findViewById(R.id.tv1);
		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);

		// 默认 1999-01-01；传入的生日格式不对时也用默认
		int y = 1999, m = 1, d = 1;
		String birth = getIntent().getStringExtra("birth");
		if (birth != null) {
			String[] parts = birth.trim().split("-");
			// Only a text of exactly three parts is read; anything else keeps the defaults.
			if (parts.length == 3) {
				try {
					y = Integer.parseInt(parts[0]);
					m = Integer.parseInt(parts[1]);
					d = Integer.parseInt(parts[2]);
				} catch (NumberFormatException e) {
					y = 1999;
					m = 1;
					d = 1;
				}
			}
		}
		// The current year is the last choice, and never below MIN_YEAR, so the year range is
		// never empty.
		maxYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), MIN_YEAR);
		y = Math.min(Math.max(y, MIN_YEAR), maxYear);
		// The day is clamped later, in updateDays, once the month length is known.
		m = Math.min(Math.max(m, 1), 12);

		year.setViewAdapter(new NumericWheelAdapter(this, MIN_YEAR, maxYear));
		month.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
		year.setVisibleItems(5);
		month.setVisibleItems(5);
		day.setVisibleItems(5);
		month.setCyclic(true);
		day.setCyclic(true);
		// Year 1999 becomes index 99 and month m becomes index m - 1.
		year.setCurrentItem(y - MIN_YEAR);
		month.setCurrentItem(m - 1);
		// Runs before the listeners are added, so setup does not call onChanged.
		updateDays(d);
		year.addChangingListener(this);
		month.addChangingListener(this);
		day.addChangingListener(this);
		WinTreasureApplication.getInstance().addActivity(this);
	}

	/** 按选中的年月重建日的滚轮，并尽量保留选中的日 */
	private void updateDays(int d) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Month index 0 to 11 matches Calendar months, and day 1 keeps a short month from rolling
		// over into the next.
		calendar.set(MIN_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		// E.g. February 2000 gives 29.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new NumericWheelAdapter(this, 1, days));
		// Keeps the chosen day if it exists, e.g. 31 becomes 30 when April is chosen.
		day.setCurrentItem(Math.min(Math.max(d, 1), days) - 1);
		tv1.setText(getDate());
	}

	private String getDate() {
		return String.format("%04d-%02d-%02d", MIN_YEAR + year.getCurrentItem(),
				month.getCurrentItem() + 1, day.getCurrentItem() + 1);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == day) {
			tv1.setText(getDate());
		} else {
			// A year or month change can change the month length, so the day wheel is rebuilt with
			// the day already chosen.
			updateDays(day.getCurrentItem() + 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_on:
			Intent intent = new Intent();
			intent.putExtra("result", getDate());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.back_btn:
		case R.id.back_btn_lin:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
