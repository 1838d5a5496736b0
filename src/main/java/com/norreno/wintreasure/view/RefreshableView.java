/*
 * Touch handling drives a small state machine on the header. onInterceptTouchEvent takes over a
 * gesture once it moves down past the touch slop while the content cannot scroll up, and
 * onTouchEvent then lowers the header by half the drag. On release the header either slides back
 * to hidden or is pinned fully open with refreshing status while onRefresh runs. finishRefreshing
 * posts to the main thread to hide the header and save the time. The last refresh time is kept in
 * the default SharedPreferences under updated_at plus the listener id, and each header update
 * turns it into a relative label.
 */
package com.norreno.wintreasure.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;

/**
 * 下拉刷新控件：在XML里包住一个ListView（第二个子View），头部是第一个子View，
 * 用负的topMargin藏起来；头部布局里没有updated_at时不显示上次更新时间。松手刷新时在子线程里调用onRefresh()，刷新完调用finishRefreshing()。
 */
public class RefreshableView extends LinearLayout {

	public interface PullToRefreshListener {
		/** 在子线程里调用，可以做耗时操作 */
		void onRefresh();
	}

	/**
	 * Header states; REFRESH_FINISHED also serves as the idle state the view starts in.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;
	private static final String UPDATED_AT = "updated_at";
	private static final long ONE_MINUTE = 60 * 1000;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;

	private final View header;
	private final View arrow;
	private final View progressBar;
	private final TextView description;
	private final TextView updateAt;
	/**
	 * The negated layout height, so the header root needs an exact height: wrap_content (-2) would
	 * give 2 and leave the header showing.
	 */
	private final int hideHeaderHeight;
	private final int touchSlop;
	private final SharedPreferences preferences;
	/**
	 * Main-thread handler that lets finishRefreshing be called from the thread running onRefresh.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PullToRefreshListener mListener;
	private int mId = -1;
	private int currentStatus = STATUS_REFRESH_FINISHED;
	private float yDown;
	/**
	 * Whether the current gesture has been taken from the children; reset on each ACTION_DOWN and
	 * on release.
	 */
	private boolean pulling;

	public RefreshableView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.pull_to_refresh);
	}

	RefreshableView(Context context, AttributeSet attrs, int headerLayout) {
		super(context, attrs);
		setOrientation(VERTICAL);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflating against this view without attaching yields LinearLayout params, which the cast
		// below needs. The header is added before the XML children are inflated, so it is child 0
		// and the content becomes child 1.
		header = LayoutInflater.from(context).inflate(headerLayout, this, false);
		arrow = header.findViewById(R.id.arrow);
		progressBar = header.findViewById(R.id.progress_bar);
		description = (TextView) header.findViewById(R.id.description);
		updateAt = (TextView) header.findViewById(R.id.updated_at);
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		hideHeaderHeight = -lp.height;
		lp.topMargin = hideHeaderHeight;
		addView(header, 0, lp);
		updateHeaderView();
	}

	/**
	 * @param id 区分不同界面的上次更新时间
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
		updateHeaderView();
	}

	/** 刷新完成，任何线程都可以调用 */
	public void finishRefreshing() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Status is set before updateHeaderView so the label and arrow return to the pull
				// state.
				currentStatus = STATUS_REFRESH_FINISHED;
				preferences.edit().putLong(UPDATED_AT + mId, System.currentTimeMillis()).commit();
				setHeaderTopMargin(hideHeaderHeight);
				updateHeaderView();
			}
		});
	}

	private boolean isContentAtTop() {
		// Without a second child this is false and no pull ever starts.
		View content = getChildAt(1);
		return content != null && !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, every touch goes to the children and the header cannot be dragged.
		if (currentStatus == STATUS_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move larger than the touch slop, with the content already at its
			// top, steals the gesture; yDown stays at the down point, so the later distance
			// includes the slop.
			if (!pulling && ev.getY() - yDown > touchSlop && isContentAtTop()) {
				pulling = true;
			}
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (currentStatus == STATUS_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int distance = (int) (ev.getY() - yDown);
			// The second test lets a finger moving back up shrink a header that is already partly
			// shown.
			if ((distance > 0 && isContentAtTop()) || ((LayoutParams) header.getLayoutParams()).topMargin > hideHeaderHeight) {
				// With a 100 px header (hideHeaderHeight -100), a 260 px drag gives margin 30 and
				// release-to-refresh, while a 150 px drag gives -25 and pull-to-refresh; the
				// margin never drops below the hidden value.
				int topMargin = Math.max(hideHeaderHeight, distance / 2 + hideHeaderHeight);
				currentStatus = topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
				setHeaderTopMargin(topMargin);
			}
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				release();
			} else {
				updateHeaderView();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			release();
			return true;
		default:
			return false;
		}
	}

	private void release() {
		pulling = false;
		if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
			currentStatus = STATUS_REFRESHING;
			setHeaderTopMargin(0);
			updateHeaderView();
			new Thread() {
				@Override
				public void run() {
					// With no listener nothing runs, and the header stays open until
					// finishRefreshing is called.
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
			}.start();
		} else {
			currentStatus = STATUS_REFRESH_FINISHED;
			setHeaderTopMargin(hideHeaderHeight);
			updateHeaderView();
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = topMargin;
		header.setLayoutParams(lp);
	}

	private void updateHeaderView() {
		boolean refreshing = currentStatus == STATUS_REFRESHING;
		arrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		arrow.setRotation(currentStatus == STATUS_RELEASE_TO_REFRESH ? 180 : 0);
		progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		description.setText(refreshing ? R.string.refreshing
				: currentStatus == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
		if (updateAt != null) {
			// -1 marks a key never written; a negative elapsed time means the clock is behind the
			// saved time.
			long lastUpdateTime = preferences.getLong(UPDATED_AT + mId, -1);
			long timePassed = System.currentTimeMillis() - lastUpdateTime;
			String text;
			if (lastUpdateTime == -1) {
				text = getResources().getString(R.string.not_updated_yet);
			} else if (timePassed < 0) {
				text = getResources().getString(R.string.time_error);
			} else if (timePassed < ONE_MINUTE) {
				text = getResources().getString(R.string.updated_just_now);
			} else {
				// Whole units rounded down: 125 minutes shows 2 hours, and 59 minutes 59 seconds
				// shows 59 minutes.
				String value = timePassed < ONE_HOUR ? timePassed / ONE_MINUTE + "分钟"
						: timePassed < ONE_DAY ? timePassed / ONE_HOUR + "小时" : timePassed / ONE_DAY + "天";
				text = getResources().getString(R.string.updated_at, value);
			}
			updateAt.setText(text);
		}
	}
}
