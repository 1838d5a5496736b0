/*
 * Drives a pull-down header view. setHeadViewHeight changes the header's height by a drag
 * distance, clamped to between 0 and haedViewMaxHeight, and fades it in proportion. refreshed
 * sleeps on a worker thread, then posts to the Handler, which hides the header on the Handler's
 * thread. The Handler takes the constructing thread's Looper, so instances must be created on a
 * thread that has one.
 */
package com.norreno.wintreasure.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public class HeadViewAction {
    Context context;
    View headView;
    int haedViewMaxHeight;

    public View getHeadView() {
        return headView;
    }

    public int getHaedViewMaxHeight() {
        return haedViewMaxHeight;
    }

    public HeadViewAction(Context context, View headView, int haedViewMaxHeight) {
        this.context = context;
        this.headView = headView;
        this.haedViewMaxHeight = haedViewMaxHeight;
    }

    public void headViewHeightChange(float height) {
        // Takes a percentage: 100 gives alpha 1.0 and 0 makes the header invisible.
        headView.setAlpha(height / 100);
    }

    public void startRefresh(int headHeight) {
    }

    Handler handler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            hide();
            return false;
        }
    });

    /**
     * sleeptime is in milliseconds. Each call starts a new thread.
     */
    public void refreshed(final long sleeptime) {
        new Thread() {
            public void run() {
                try {
                    sleep(sleeptime);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Collapses the header to zero height and fully fades it out.
     */
    public void hide() {
        ViewGroup.LayoutParams params = headView.getLayoutParams();
        params.height = 0;
        headView.setLayoutParams(params);
        headViewHeightChange(0);
    }

    void setHeadViewHeight(float distanceY) {
        float height = headView.getHeight() + distanceY;
        if (height > haedViewMaxHeight) {
            height = haedViewMaxHeight;
        }
        if (height < 0) {
            height = 0;
        }
        // Example: max 200, current height 150, distanceY 80 gives 230, which is clamped to 200,
        // so the percentage is 100 and alpha is 1.0.
        headViewHeightChange(100 * height / haedViewMaxHeight);
        ViewGroup.LayoutParams params = headView.getLayoutParams();
        params.height = (int) height;
        headView.setLayoutParams(params);
    }
}
