/*
 * ScrollView that decides, per touch gesture, whether one ListViewInScrollView child or the
 * ScrollView itself handles it. It records the lists when attached and picks the hit list on
 * ACTION_DOWN. isDownOnListView, listViewInScroll and downY then carry that choice through the
 * moves and the closing event. Every event that isn't taken by a list goes to ScrollView's own
 * dispatch.
 */
package com.norreno.wintreasure.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CustomScrollView extends ScrollView {
    boolean isDownOnListView = false;
    float downX = 0;
    float downY = 0;
    ListViewInScrollView listViewInScroll;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    List<ListViewInScrollView> list = new ArrayList<ListViewInScrollView>();

    @Override
    protected void onAttachedToWindow() {
        // The first child must be a ViewGroup, and only its direct children are searched.
        ViewGroup viewGroup = (ViewGroup) getChildAt(0);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ListViewInScrollView) {
                list.add((ListViewInScrollView) view);
            }
        }
        super.onAttachedToWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        float x = ev.getX();
        float y = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            // Each miss clears isDownOnListView, so after a loop with no hit it is false. A hit
            // returns at once.
            for (int i = 0; i < list.size(); i++) {
                listViewInScroll = list.get(i);
                // Hit test in visible coordinates: a list at getY() 400, height 500, with
                // getScrollY() 150, covers y 250 to 750 on screen.
                if (x >= listViewInScroll.getX() - getScrollX() && x <= listViewInScroll.getX() - getScrollX() + listViewInScroll.getWidth()
                        && y >= listViewInScroll.getY() - getScrollY() && y <= listViewInScroll.getY() - getScrollY() + listViewInScroll.getHeight()) {
                    isDownOnListView = true;
                    // Translates the event into the list's own coordinates (y 300 becomes 50 in
                    // that example). The event is modified in place.
                    ev.setLocation(x - listViewInScroll.getX() + getScrollX(), y - listViewInScroll.getY() + getScrollY());
                    listViewInScroll.dispatchTouchEvent(ev);// listview的dispatchTouchEvent
                    return true;
                } else {
                    isDownOnListView = false;
                }
            }
            super.dispatchTouchEvent(ev);
            // Returns true even without a hit, so the gesture keeps arriving here.
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (isDownOnListView) {
                ev.setLocation(x - listViewInScroll.getX() + getScrollX(), y - listViewInScroll.getY() + getScrollY());
                // When the list's dispatch returns false, the move is decided by hand. Within 10
                // pixels of downY the list still gets it. Beyond that, the list gets an ACTION_UP,
                // and the event is restored to this view's coordinates and handed to ScrollView as
                // a new ACTION_DOWN. Later moves then skip the list because isDownOnListView is
                // cleared.
                if (!listViewInScroll.dispatchTouchEvent(ev)) {
                    if (Math.abs(y - downY) < 10) {
                        listViewInScroll.onTouchEvent(ev);// 当成listview的事件
                    } else {
                        ev.setAction(MotionEvent.ACTION_UP);
                        listViewInScroll.onTouchEvent(ev);// 当成listview的事件
                        ev.setLocation(x, y);
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        isDownOnListView = false;
                        return super.dispatchTouchEvent(ev);// 当成scrollview的事件
                    }
                }
                ret = true;
            } else {
                ret = super.dispatchTouchEvent(ev);// 当成scrollview的事件
            }
        } else {
            // While a list owns the gesture, ACTION_UP and other closing actions reach its
            // onTouchEvent with translated coordinates.
            if (isDownOnListView) {
                ev.setLocation(x - listViewInScroll.getX() + getScrollX(), y - listViewInScroll.getY() + getScrollY());
                ret = listViewInScroll.onTouchEvent(ev);// 当成listview的事件
            } else {
                ret = super.dispatchTouchEvent(ev);// 当成scrollview的事件
            }
        }
        return ret;
    }
}
