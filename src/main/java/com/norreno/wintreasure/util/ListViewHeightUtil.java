/*
 * Measures every row that a ListView's adapter produces and sets the list's height to fit them
 * all, so the list can sit inside a scrolling parent without scrolling on its own.
 */
package com.norreno.wintreasure.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

// 让ListView在ScrollView里显示全部行
public class ListViewHeightUtil {

	/**
	 * Sets the list's height to the sum of its rows and dividers; call after setAdapter.
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Before layout the width is 0, so rows are measured without a width limit; afterwards
		// they are capped at the list's width, so wrapping text gets its real height.
		int width = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// A row built with no parent may have no layout params; it gets match-parent width and
			// wrap-content height.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 4 rows of 50 px with 1 px dividers and no padding give
		// 200 + 3 = 203 px. An empty adapter gives the padding only.
		int height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		listView.setLayoutParams(params);
	}
}
