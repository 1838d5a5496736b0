/*
 * Scroll view that routes each touch gesture by hand, either to one ListViewInScrollView child or
 * to its own scrolling. On attach it records those lists among the direct children of its first
 * child. On ACTION_DOWN it hit-tests them, and later events of the same gesture follow that
 * choice. Its list, listViewInScroll and flags are kept apart from the same-named fields of
 * CustomScrollView, whose routing runs whenever super.dispatchTouchEvent is called.
 */
package com.norreno.wintreasure.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CustomPullToRefreshScrollView extends CustomScrollView {
    ListViewInScrollView listViewInScroll;
    boolean isDownOnListView = false;
    float downX = 0;
    float downY = 0;

    public CustomPullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomPullToRefreshScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPullToRefreshScrollView(Context context) {
        this(context, null);
    }

    List<ListViewInScrollView> list = new ArrayList<ListViewInScrollView>();

    /**
     * The first child must be a ViewGroup. super.onAttachedToWindow then fills CustomScrollView's
     * own list from the same children.
     */
    protected void onAttachedToWindow() {
        ViewGroup viewGroup = (ViewGroup) getChildAt(0);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ListViewInScrollView) {
                list.add((ListViewInScrollView) view);
            }
        }
        super.onAttachedToWindow();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        float x = ev.getX();
        float y = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            for (int i = 0; i < list.size(); i++) {
                listViewInScroll = list.get(i);
                // Child positions are in content coordinates, so the scroll offset is subtracted.
                // Example: a list at getY() 400 with getScrollY() 150 starts at 250 on screen, so
                // a touch at y 300 hits it.
                if (x >= listViewInScroll.getX() - getScrollX() && x <= listViewInScroll.getX() - getScrollX() + listViewInScroll.getWidth()
                        && y >= listViewInScroll.getY() - getScrollY() && y <= listViewInScroll.getY() - getScrollY() + listViewInScroll.getHeight()) {
                    isDownOnListView = true;
                    // Moves the event into the list's coordinates (300 - 400 + 150 = 50 in that
                    // example). The event object itself is changed.
                    ev.setLocation(x - listViewInScroll.getX() + getScrollX(), y - listViewInScroll.getY() + getScrollY());
                    listViewInScroll.dispatchTouchEvent(ev);
                    return true;
                }
                isDownOnListView = false;
            }
            // No list was hit. Returning true keeps the rest of the gesture coming to this view.
            super.dispatchTouchEvent(ev);
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (isDownOnListView) {
                ev.setLocation(x - listViewInScroll.getX() + getScrollX(), y - listViewInScroll.getY() + getScrollY());
                if (!listViewInScroll.dispatchTouchEvent(ev)) {
                    // Movement within 10 pixels of downY stays with the list. A larger movement
                    // ends the list's gesture with an ACTION_UP and replays the event at its
                    // original position as an ACTION_DOWN to onTouchEvent, so scrolling starts
                    // from here.
                    if (Math.abs(y - downY) < 10) {
                        listViewInScroll.onTouchEvent(ev);// 当成listview的事件
                    } else {
                        ev.setAction(MotionEvent.ACTION_UP);
                        listViewInScroll.onTouchEvent(ev);// 当成listview的事件
                        ev.setLocation(x, y);
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        isDownOnListView = false;
                        onTouchEvent(ev);
                    }
                }
                ret = true;
            } else {
                onTouchEvent(ev);// 当成scrollview的事件
                ret = true;
            }
        } else {
            // ACTION_UP, ACTION_CANCEL and other actions go to the list's onTouchEvent if it owns
            // the gesture, otherwise through CustomScrollView's dispatch.
            if (isDownOnListView) {
                ev.setLocation(x - listViewInScroll.getX() + getScrollX(), y - listViewInScroll.getY() + getScrollY());
                ret = listViewInScroll.onTouchEvent(ev);// 当成listview的事件
            } else {
                ret = super.dispatchTouchEvent(ev);
            }
        }
        return ret;
    }
}
