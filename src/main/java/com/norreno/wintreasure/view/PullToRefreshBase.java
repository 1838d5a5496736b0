/*
 * A vertical LinearLayout holding a header, the content view that a subclass creates, and a
 * footer. A touch is claimed only when the content is at its top or bottom and the finger has
 * moved past touch slop. pull then scrolls the whole layout and tells the header or footer how far
 * it is exposed, and release starts a refresh, starts loading more, or scrolls back. The two
 * refreshing flags block new gestures until the matching complete method is called, and
 * mHasMoreData decides whether the idle footer shows RESET or NO_MORE_DATA.
 */
package com.norreno.wintreasure.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;

/**
 * 下拉刷新、上拉加载的基类：头部在内容上方、尾部在内容下方，都用负边距藏起来，
 * 拉动时滚动整个控件把它们露出来。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新监听，都在UI线程里回调
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与控件移动距离之比 */
	private static final float OFFSET_RADIO = 1.5f;

	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	/** 滑动到底部自动加载时，放在内容里的尾部，由子类添加 */
	LoadingLayout mContentFooter;
	private final T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = true;
	private boolean mScrollLoadEnabled = false;
	/**
	 * Once this is false, startLoading returns at once until setHasMoreData(true) is called.
	 */
	private boolean mHasMoreData = true;
	/**
	 * At most one flag is true at a time, because both start paths are reached only while
	 * isRefreshing is false.
	 */
	private boolean mPullDownRefreshing, mPullUpRefreshing;
	/**
	 * True once this layout has claimed the current gesture; it is cleared on ACTION_DOWN and in
	 * release.
	 */
	private boolean mIsHandledTouchEvent;
	private float mLastMotionY;
	/**
	 * Least movement, in density-scaled pixels, before a drag counts as a pull.
	 */
	private final int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(this, true);
		mFooterLayout = new LoadingLayout(this, false);
		mRefreshableView = createRefreshableView(context, attrs);

		LayoutParams lp = (LayoutParams) mHeaderLayout.mView.getLayoutParams();
		// A 60 px header gets topMargin -60, so scrollY -60 exposes it fully.
		lp.topMargin = -mHeaderLayout.getContentSize();
		addView(mHeaderLayout.mView, lp);
		// Height 0 with weight 1 gives the content the whole visible height, because the header
		// and footer take no net space once their negative margins are applied.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		lp = (LayoutParams) mFooterLayout.mView.getLayoutParams();
		// Likewise, the footer is fully exposed at scrollY equal to its height.
		lp.bottomMargin = -mFooterLayout.getContentSize();
		addView(mFooterLayout.mView, lp);
	}

	/** 创建可以刷新的内容View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 内容是否已到底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	/** 是否可以上拉加载 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 是否在滑动到底部时自动加载 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/** 设置是否还有更多数据，没有时尾部显示“没有更多数据了”，不再加载 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// While a load is running the footer keeps showing REFRESHING; onPullUpRefreshComplete
		// applies the new idle state when the load ends.
		if (!mPullUpRefreshing) {
			setFooterState(footerIdleState());
		}
	}

	/** 下拉刷新完成，没有在刷新时什么也不做 */
	public void onPullDownRefreshComplete() {
		if (mPullDownRefreshing) {
			mPullDownRefreshing = false;
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
			scrollTo(0, 0);
		}
	}

	/** 上拉加载完成，没有在加载时什么也不做 */
	public void onPullUpRefreshComplete() {
		if (mPullUpRefreshing) {
			mPullUpRefreshing = false;
			setFooterState(footerIdleState());
			scrollTo(0, 0);
		}
	}

	private boolean isRefreshing() {
		return mPullDownRefreshing || mPullUpRefreshing;
	}

	ILoadingLayout.State footerIdleState() {
		return mHasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA;
	}

	private void setFooterState(ILoadingLayout.State state) {
		mFooterLayout.setState(state);
		// mContentFooter is null unless a subclass has set it; when it is set, it mirrors the
		// outer footer's state.
		if (mContentFooter != null) {
			mContentFooter.setState(state);
		}
	}

	/** 开始加载更多（上拉松手或滑动到底部） */
	void startLoading() {
		// Every caller, a scroll-to-bottom trigger included, goes through this guard, so a second
		// request cannot start while one is running or after the end of the data.
		if (isRefreshing() || !mHasMoreData) {
			return;
		}
		// Set before the listener runs, so a listener that calls onPullUpRefreshComplete straight
		// away still finds the flag and resets the footer.
		mPullUpRefreshing = true;
		setFooterState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void startRefreshing() {
		mPullDownRefreshing = true;
		// Keeps the header fully exposed while refreshing; the callback below may complete at
		// once, which is why the flag is set first.
		scrollTo(0, -mHeaderLayout.getContentSize());
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, every touch goes to the content, so it scrolls normally.
		if (isRefreshing()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 拦截后的第一次移动不会交给onTouchEvent，所以这里不更新mLastMotionY，距离从按下处算起
			float deltaY = ev.getY() - mLastMotionY;
			// Claims the gesture only past touch slop: downward at the top, or upward at the
			// bottom when pull loading is on. With a slop of 16, a 10 px move stays with the
			// content.
			if (!mIsHandledTouchEvent && Math.abs(deltaY) > mTouchSlop) {
				mIsHandledTouchEvent = (deltaY > 0 && isReadyForPullDown())
						|| (deltaY < 0 && mPullLoadEnabled && isReadyForPullUp());
			}
			break;
		default:
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshing()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			// Returning true for DOWN keeps the rest of the gesture coming here when no child has
			// taken it.
			return true;
		case MotionEvent.ACTION_MOVE:
			pull(ev.getY());
			return true;
		case MotionEvent.ACTION_UP:
			// Applies the last move before deciding, so the final finger position counts.
			pull(ev.getY());
			release();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancel settles the same way as lifting the finger, but without a final pull.
			release();
			return true;
		default:
			return false;
		}
	}

	private void pull(float y) {
		// Example: a 30 px finger move with OFFSET_RADIO 1.5 scrolls the layout 20 px.
		float deltaY = (y - mLastMotionY) / OFFSET_RADIO;
		mLastMotionY = y;
		int scrollY = getScrollY();
		// A header that is already exposed keeps tracking even when the finger reverses, and it
		// clamps at 0 so a reversal cannot jump into the footer; the footer branch clamps the same
		// way with max.
		if (scrollY < 0 || (scrollY == 0 && deltaY > 0 && isReadyForPullDown())) {
			scrollTo(0, Math.min(0, (int) (scrollY - deltaY)));
			mHeaderLayout.onPull(-getScrollY());
		} else if (scrollY > 0 || (scrollY == 0 && deltaY < 0 && mPullLoadEnabled && isReadyForPullUp())) {
			scrollTo(0, Math.max(0, (int) (scrollY - deltaY)));
			mFooterLayout.onPull(getScrollY());
		}
	}

	private void release() {
		mIsHandledTouchEvent = false;
		int scrollY = getScrollY();
		// Refreshes only when onPull has set RELEASE_TO_REFRESH, which means the header was pulled
		// past its full height; a shorter pull just scrolls back.
		if (scrollY < 0 && mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
			startRefreshing();
		} else if (scrollY > 0 && mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
			// Keeps the footer exposed at its full height while loading.
			scrollTo(0, mFooterLayout.getContentSize());
			startLoading();
		} else {
			// Resets both ends so an aborted pull leaves no hint behind; the footer goes back to
			// NO_MORE_DATA when nothing more can load.
			scrollTo(0, 0);
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
			setFooterState(footerIdleState());
		}
	}

	/**
	 * 头部（pull_to_refresh_header）或尾部（pull_to_load_footer）
	 */
	static class LoadingLayout implements ILoadingLayout {
		/**
		 * Root of the inflated layout; the outer class adds it as a child and reads its layout
		 * params.
		 */
		final View mView;
		private final boolean mHeader;
		private final TextView mHint;
		private final TextView mTime;
		private final View mTimeLabel;
		private final View mArrow;
		private final View mProgress;
		private State mState = State.NONE;

		LoadingLayout(ViewGroup parent, boolean header) {
			mHeader = header;
			mView = LayoutInflater.from(parent.getContext()).inflate(
					header ? R.layout.pull_to_refresh_header : R.layout.pull_to_load_footer, parent, false);
			mHint = (TextView) mView.findViewById(header ? R.id.pull_to_refresh_header_hint_textview
					: R.id.pull_to_load_footer_hint_textview);
			mProgress = mView.findViewById(header ? R.id.pull_to_refresh_header_progressbar
					: R.id.pull_to_load_footer_progressbar);
			// The arrow, time and caption are looked up with header ids for both kinds; the null
			// checks in setState and setLastUpdatedLabel cover a layout that lacks these views.
			mArrow = mView.findViewById(R.id.pull_to_refresh_header_arrow);
			mTime = (TextView) mView.findViewById(R.id.pull_to_refresh_header_time);
			mTimeLabel = mView.findViewById(R.id.pull_to_refresh_last_update_time_text);
			setState(State.RESET);
		}

		void setLastUpdatedLabel(CharSequence label) {
			if (mTime != null) {
				// A null or empty label hides both the time and its caption.
				int visibility = TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE;
				mTime.setText(label);
				mTime.setVisibility(visibility);
				mTimeLabel.setVisibility(visibility);
			}
		}

		@Override
		public void setState(State state) {
			mState = state;
			// LOADING and REFRESHING look the same: the spinner is shown and the arrow is hidden.
			boolean busy = state == State.REFRESHING || state == State.LOADING;
			mProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
			if (mArrow != null) {
				mArrow.setVisibility(busy ? View.INVISIBLE : View.VISIBLE);
				// The arrow is turned 180 degrees when letting go would trigger the action.
				mArrow.setRotation(state == State.RELEASE_TO_REFRESH ? 180 : 0);
			}
			int text;
			switch (state) {
			case RELEASE_TO_REFRESH:
				text = mHeader ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_footer_hint_ready;
				break;
			case REFRESHING:
			case LOADING:
				text = R.string.pull_to_refresh_header_hint_loading;
				break;
			case NO_MORE_DATA:
				text = R.string.pull_to_refresh_no_more_data;
				break;
			default:
				text = mHeader ? R.string.pull_to_refresh_header_hint_normal : R.string.pull_to_refresh_header_hint_normal2;
				break;
			}
			mHint.setText(text);
		}

		@Override
		public State getState() {
			return mState;
		}

		/** offset：露出的高度（像素） */
		@Override
		public void onPull(float offset) {
			// NO_MORE_DATA is left as it is, so pulling the footer at the end never reaches
			// RELEASE_TO_REFRESH and release only scrolls back.
			if (mState != State.NO_MORE_DATA) {
				// Example: a 60 px header pulled 70 px shows RELEASE_TO_REFRESH; at 60 px or less
				// it shows PULL_TO_REFRESH.
				setState(offset > getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			}
		}

		@Override
		public int getContentSize() {
			// Reads the height from the inflated layout params, so the header and footer layouts
			// need an exact height; wrap_content would come back as a negative constant.
			return mView.getLayoutParams().height;
		}
	}
}
