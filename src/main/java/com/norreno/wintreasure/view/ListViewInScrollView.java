/*
 * A ListView for use inside a scroll view that stops handling a vertical drag once the list is
 * already at the edge the drag pushes against. dispatchTouchEvent measures the y change between
 * events and asks isTop and isBottom whether the list can scroll further; isLeft and isRight
 * always report false.
 */
package com.norreno.wintreasure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/******************************************************************************
 * 在ScrollView中可以根据是否到底部了改变触摸事件的继续传递或者直接消费
 *
 ******************************************************************************/
public class ListViewInScrollView extends ListView implements BoundsCheck {

    float YScrollDiatance = 0;
    float YLast = 0;
    View firstView, lastView;

    public ListViewInScrollView(Context context) {
        this(context, null);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                YLast = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down. For example, YLast 300 and a move to 320
                // give +20, and if isTop holds, the event returns false without reaching the list.
                YScrollDiatance = ev.getY() - YLast;
                YLast = ev.getY();
                if ((YScrollDiatance > 0 && isTop()) || (YScrollDiatance < 0 && isBottom())) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isTop() {
        // A list with no adapter or no items counts as being at both the top and the bottom.
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return true;
        }
        firstView = getChildAt(0);
        return ((0 == firstView.getTop()) && (0 == getFirstVisiblePosition())) ? true : false;
    }

    @Override
    public boolean isBottom() {
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return true;
        }
        // The last item is fully shown when it is the last visible position and its bottom edge
        // equals the list's height.
        if (getLastVisiblePosition() == getAdapter().getCount() - 1) {
            lastView = getChildAt(getChildCount() - 1);
        }
        // lastView is kept from an earlier call, so it counts only while the last item is shown.
        return getLastVisiblePosition() == getAdapter().getCount() - 1 && lastView != null && (getHeight() == lastView.getBottom()) ? true : false;
    }

    @Override
    public boolean isLeft() {
        return false;
    }

    @Override
    public boolean isRight() {
        return false;
    }

}
