/*
 * Draws the rows of a WheelViewAdapter around the current item and moves them by touch, fling and
 * a final snap. Touch goes to a GestureDetector whose drag and fling callbacks feed pixel deltas
 * into doScroll, which turns whole rows into a new currentItem and keeps the remainder in
 * scrollingOffset. Flings and snaps run on a Scroller that the scrollStep runnable reads each
 * animation frame, and settle is called when it stops. Anything that changes which rows are shown
 * sets itemsDirty, and onDraw then rebuilds the off-screen itemsLayout before drawing it shifted
 * by the offset.
 */
package com.norreno.datepicker.wheelview;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.norreno.datepicker.wheelview.adapter.WheelViewAdapter;
import com.norreno.wintreasure.R;

/**
 * A wheel that shows the items of a WheelViewAdapter around its current item, which sits in the
 * highlighted middle row. It is scrolled and flung by touch, settles on a whole item, and tells its
 * listeners when the current item changes, when scrolling starts and ends, and when an item is tapped.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int SETTLE_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic;
	/** how far the items are moved down from their rest place, in pixels */
	private int scrollingOffset;
	private boolean isScrolling;
	/**
	 * The scroller's previous Y value, so each frame passes only the change since the last frame;
	 * it is reset to 0 whenever a fling or snap starts, because both start from 0.
	 */
	private int lastScrollY;
	/**
	 * Rows are rebuilt lazily in onDraw, not at the moment a change happens.
	 */
	private boolean itemsDirty = true;

	/**
	 * Never attached to the window; buildItems measures and lays it out by hand and onDraw draws
	 * it onto this view's canvas.
	 */
	private final LinearLayout itemsLayout;
	/**
	 * Views for real adapter items, handed back as convertView on the next rebuild; blank rows are
	 * not kept here.
	 */
	private final List<View> itemViews = new ArrayList<View>();
	private final Drawable centerDrawable;
	private final GestureDetector gestureDetector;
	private final Scroller scroller;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		setBackgroundResource(R.drawable.wheel_bg);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling or snap so the finger takes over; returning true lets the
				// detector deliver the rest of the gesture.
				if (isScrolling) {
					scroller.forceFinished(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old position minus the new one, so it is negated: a finger
				// moving down gives a positive delta, which moves the items down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling starts at 0 with no real Y limit; scrollStep turns the scroller's
				// positions into deltas.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				startScrolling();
				// Removing before posting keeps a single scrollStep chain running.
				removeCallbacks(scrollStep);
				post(scrollStep);
				return true;
			}
		});
		// Without this, holding the finger still before dragging could be taken as a long press
		// instead of a scroll.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Views from the old adapter must not be passed as convertView to the new one.
		itemViews.clear();
		onDataChanged();
		requestLayout();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item at once; out of range it is wrapped (cyclic) or clamped. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Stops any fling so it cannot move the wheel afterwards, and a zero offset puts the item
		// exactly in the middle row.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void setVisibleItems(int count) {
		// At least 1, so getItemHeight never divides by zero.
		visibleItems = Math.max(1, count);
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		itemsDirty = true;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** the adapter index shown at wheel position, or -1 for an empty place */
	private int indexAt(int position) {
		int count = getItemsCount();
		if (count == 0) {
			return -1;
		}
		if (isCyclic) {
			// Double modulo also wraps negatives, e.g. position -1 with 12 items gives (-1 + 12) %
			// 12 = 11.
			return (position % count + count) % count;
		}
		return position >= 0 && position < count ? position : -1;
	}

	private void changeCurrentItem(int index) {
		int count = getItemsCount();
		// Cyclic wheels wrap the index, others clamp it to the first or last item.
		index = isCyclic ? indexAt(index) : Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			itemsDirty = true;
			// currentItem is already updated, so a listener that reads getCurrentItem sees the new
			// value.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void onDataChanged() {
		int count = getItemsCount();
		// Clamps the selection when the list shrinks, e.g. item 30 with 28 items becomes 27;
		// listeners are not told.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		itemsDirty = true;
		invalidate();
	}

	private int getItemHeight() {
		// Height left after padding split into visibleItems rows, at least 1 so the divisions in
		// doScroll and onTouchEvent never hit zero before layout.
		return Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / visibleItems);
	}

	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int offset = scrollingOffset + delta;
		// moving the items down by one row brings the previous item to the middle
		int target = currentItem - Math.round((float) offset / itemHeight);
		if (!isCyclic) {
			target = Math.max(0, Math.min(count - 1, target));
		}
		// Whole rows moved become a change of currentItem and only the remainder stays in the
		// offset, e.g. row height 40 and offset 50 give target one item up and offset 10.
		offset -= (currentItem - target) * itemHeight;
		if (!isCyclic) {
			// At the ends the offset is kept within half a row, so dragging past the first or last
			// item stops there.
			offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
		}
		scrollingOffset = offset;
		changeCurrentItem(target);
		invalidate();
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** Scrolls the nearest item to the middle, then reports the end of scrolling. */
	private void settle() {
		// The snap scrolls by minus the offset over SETTLE_DURATION, so doScroll brings the offset
		// back to 0; only when it is already 0 does scrolling end and listeners hear it once.
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -scrollingOffset, SETTLE_DURATION);
			startScrolling();
			removeCallbacks(scrollStep);
			post(scrollStep);
		} else if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/** Moves the items along with the scroller, one animation frame at a time. */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// False once the scroller has been stopped, e.g. by onDown, so the frame loop ends
			// without snapping and the touch takes over.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollY);
				lastScrollY = y;
				if (scroller.isFinished()) {
					// The end of a fling leads to a snap; the end of a snap leaves the offset at
					// 0, so this call reports that scrolling finished.
					settle();
				} else {
					postOnAnimation(this);
				}
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed when disabled or empty, so they do not reach views below.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		// Keeps a scrolling parent from taking over a vertical drag.
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// A lift without scrolling is a tap; the row is the distance from the centre rounded to
		// the nearest row, e.g. row height 40 and distance 70 give (70 + 20) / 40 = 2, and -70
		// gives -2.
		if (event.getAction() == MotionEvent.ACTION_UP && !isScrolling) {
			int itemHeight = getItemHeight();
			int distance = (int) event.getY() - getHeight() / 2;
			int rows = (distance + (distance > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
			int index = indexAt(currentItem + rows);
			if (index >= 0) {
				for (OnWheelClickedListener listener : clickingListeners) {
					listener.onItemClicked(this, index);
				}
			}
		}
		// The detector returns true on an up that is a fling, whose scrollStep snaps later; any
		// other up snaps the partly scrolled row now.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			settle();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemWidth = 0;
		int itemHeight = 0;
		if (getItemsCount() > 0) {
			// The width is the current item's natural width and the height is that item's height
			// times visibleItems.
			View item = viewAdapter.getItem(currentItem, null, itemsLayout);
			item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemWidth = item.getMeasuredWidth();
			itemHeight = item.getMeasuredHeight();
		}
		int width = resolveSize(itemWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new height changes the row height, so rows are rebuilt.
		itemsDirty = true;
	}

	/** Fills the items layout with the rows around the current item, one spare row each side. */
	private void buildItems() {
		LinkedList<View> recycled = new LinkedList<View>(itemViews);
		itemViews.clear();
		itemsLayout.removeAllViews();
		int itemHeight = getItemHeight();
		// One spare row each side of the visible ones, e.g. 5 visible gives rows current-3 to
		// current+3, so a half-row offset shows no gap.
		int half = visibleItems / 2 + 1;
		for (int position = currentItem - half; position <= currentItem + half; position++) {
			int index = indexAt(position);
			View view;
			if (index >= 0) {
				// poll gives null once recycled views run out, and the adapter then makes a new
				// view.
				view = viewAdapter.getItem(index, recycled.poll(), itemsLayout);
				itemViews.add(view);
			} else {
				view = viewAdapter.getEmptyItem(null, itemsLayout);
			}
			// Rows the adapter does not supply become blank views.
			if (view == null) {
				view = new View(getContext());
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Rows have fixed height itemHeight; the layout width is the content width.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		itemsDirty = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		if (itemsDirty) {
			buildItems();
		}
		int itemHeight = getItemHeight();
		// Top of the middle row, e.g. height 200, no padding and row height 40 give 80.
		int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
		int half = visibleItems / 2 + 1;
		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		// Puts the current item's row at centerTop, shifted by the offset, e.g. 80 - 3 * 40 = -40
		// places the spare top row above the clip.
		canvas.translate(getPaddingLeft(), centerTop - half * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		// Drawn after the items, so the highlight lies over the middle row.
		centerDrawable.setBounds(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop + itemHeight);
		centerDrawable.draw(canvas);
	}
}
