/*
 * A CustomScrollView whose header view grows when the content is dragged down at the top, and
 * which on release reports how far the header was pulled. dispatchTouchEvent records the y change
 * since the previous event before onTouchEvent reads it. setHeadViewAction inserts the header,
 * whose height and maximum come from a HeadViewAction, as the first child of the scroll content at
 * zero height.
 */
package com.norreno.wintreasure.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/***********************************************************************************************************************
 * 下拉到大图出现的View
 ************************************************************************************************************************/
@TargetApi(11)
public class PullToRefreshScrollViewFromUC extends CustomScrollView {

    HeadViewAction headViewAction;
    float lastY = 0;
    float distanceY = 0;
    boolean isOnHeadView = false;

    public PullToRefreshScrollViewFromUC(Context context) {
        this(context, null);
    }

    public PullToRefreshScrollViewFromUC(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public PullToRefreshScrollViewFromUC(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Measured for every event before the scroll view handles it, so onTouchEvent sees only
        // this event's movement, positive when the finger moves down.
        distanceY = ev.getY() - lastY;
        lastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headViewAction != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    // The header's height as a percentage of its maximum, in integer maths: a 150
                    // px header with a 300 px maximum gives 50.
                    int persent = headViewAction.getHeadView().getHeight() * 100 / headViewAction.getHaedViewMaxHeight();
                    headViewAction.startRefresh(persent);
                    isOnHeadView = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // isOnHeadView marks a drag that began by pulling down from the top with the
                    // header closed. Such a drag keeps being consumed below even when neither
                    // resize branch applies, so the content does not scroll.
                    if (getScrollY() == 0 && headViewAction.getHeadView().getHeight() == 0 && distanceY > 0) {
                        isOnHeadView = true;
                    }
                    if (getScrollY() == 0 && headViewAction.getHeadView().getHeight() == 0 && distanceY <= 0) {
                        isOnHeadView = false;
                    }
                    // At the top, a downward move below the maximum height, or an upward move with
                    // the header open, passes the per-event delta (for example 12 or -8) to
                    // setHeadViewHeight and consumes the event.
                    if (getScrollY() == 0 && headViewAction.getHeadView().getHeight() < headViewAction.getHaedViewMaxHeight() && distanceY > 0) {
                        headViewAction.setHeadViewHeight((int) distanceY);
                        return true;
                    } else if (getScrollY() == 0 && headViewAction.getHeadView().getHeight() > 0 && distanceY < 0) {
                        headViewAction.setHeadViewHeight((int) distanceY);
                        return true;
                    } else if (isOnHeadView) {
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /*************************************************************************
     * 设置刷新后要显示View
     * @param headViewAction 要显示图片的一个方案
     *************************************************************************/
    public void setHeadViewAction(HeadViewAction headViewAction) {
        // Requires the scroll view's first child to be a ViewGroup. The header always sits at its
        // index 0, so a replacement first removes whatever is at that index.
        ViewGroup viewGroup = (ViewGroup) getChildAt(0);

        if (getHeadViewAction() == null) {
            this.headViewAction = headViewAction;
            viewGroup.addView(headViewAction.getHeadView(), 0);
            // Zero height keeps the header hidden until a pull grows it.
            viewGroup.getChildAt(0).getLayoutParams().height = 0;
        } else {
            viewGroup.removeViewAt(0);
            this.headViewAction = headViewAction;
            viewGroup.addView(headViewAction.getHeadView(), 0);
            viewGroup.getChildAt(0).getLayoutParams().height = 0;
        }

    }

    public HeadViewAction getHeadViewAction() {
        return headViewAction;
    }
}
