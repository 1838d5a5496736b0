/*
 * RefreshableView with the pull_to_refreshwin header; the one-argument setter keys the saved
 * update time by this view's id.
 */
package com.norreno.wintreasure.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norreno.wintreasure.R;

/**
 * 与RefreshableView相同的下拉刷新控件，头部用pull_to_refreshwin，是第0个子View。
 */
public class RefreshViewWin extends RefreshableView {

	public RefreshViewWin(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.pull_to_refreshwin);
	}

	public void setOnRefreshListener(PullToRefreshListener listener) {
		// Without an id, getId() is View.NO_ID (-1), the same key used before any listener is set.
		setOnRefreshListener(listener, getId());
	}
}
