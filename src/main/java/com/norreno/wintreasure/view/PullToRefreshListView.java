/*
 * Supplies a ListView as the scrolling content of PullToRefreshBase and tells it when the list is
 * at its top or bottom edge. The constructor registers the view as its own scroll listener. As a
 * result, onScrollStateChanged can start loading once a scroll settles with the last data row
 * visible. setScrollLoadEnabled adds the loading footer at most once and removes it when scroll
 * loading is turned off.
 */
package com.norreno.wintreasure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可以下拉刷新、上拉（或滑动到底部）加载更多的ListView。
 * ListView不加头部；滑动加载的尾部不可点击，所以条目的position就是数据的下标。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		ListView listView = getRefreshableView();
		if (scrollLoadEnabled && mContentFooter == null) {
			mContentFooter = new LoadingLayout(listView, false);
			mContentFooter.setState(footerIdleState());
			// Once a footer is added, getAdapter() returns a wrapper whose count includes the
			// footer, which isLastItemVisible subtracts again.
			listView.addFooterView(mContentFooter.mView, null, false);
		} else if (!scrollLoadEnabled && mContentFooter != null) {
			listView.removeFooterView(mContentFooter.mView);
			mContentFooter = null;
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		// A missing or empty adapter counts as being at the top, so pulling down also works on an
		// empty list; otherwise canScrollList(-1) is false only at the top.
		return adapter == null || adapter.isEmpty() || !listView.canScrollList(-1);
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		return adapter != null && !adapter.isEmpty() && !listView.canScrollList(1);
	}

	/** 最后一条数据是否已经显示出来 */
	private boolean isLastItemVisible() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		// With 10 data rows and one footer the count is 11, so the last data row counts as visible
		// once position 9 is.
		return adapter != null && !adapter.isEmpty() && listView.getLastVisiblePosition()
				>= adapter.getCount() - 1 - listView.getFooterViewsCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs when the finger lifts into a fling or the list comes to rest, not while it is still
		// being dragged.
		if (isScrollLoadEnabled() && scrollState != SCROLL_STATE_TOUCH_SCROLL && isLastItemVisible()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
