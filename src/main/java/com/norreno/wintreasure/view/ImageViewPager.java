/*
 * Shows a horizontally looping banner of remote images. setAdapter(List) builds the inner adapter,
 * which reports a page count many times the URI count and maps each page back to a reused
 * ImageView by remainder. A java.util.Timer posts message 123 to the Handler every looptime
 * milliseconds, and lunbo then moves to the next page while loop is set. A finger down cancels the
 * timer, and a release, a cancel or attaching to a window starts a new one; detaching cancels it.
 * Each page change through setCurrentItem reports the image index to an
 * OnCurrentItemChangeListener.
 */
package com.norreno.wintreasure.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageViewPager extends ViewPager {
    private Context mContext;

    /**
     * Delay and period in milliseconds for the auto-advance timer, used at construction, on attach
     * and after each touch release or cancel.
     */
    private int looptime = 5000;
    private int position = 0;
    /**
     * Gates lunbo: while false the timer keeps firing but pages do not advance; setAdapter(List)
     * turns it on and setLoop can turn it off.
     */
    private boolean loop = false;

    /**
     * When false, dispatchTouchEvent returns false at once, so neither the pager nor its children
     * get touches; nothing in this class sets it away from true.
     */
    private boolean scrollable = true;
    private boolean redraw = false;
    private Timer timer;
    /**
     * Holds the ACTION_DOWN x coordinate, and after ACTION_UP the signed distance of down x minus
     * up x, which is positive when the finger moved left.
     */
    private float x = 0;
    /**
     * Null until setAdapter(List) runs; while null, setCurrentItem skips its clamping and its
     * listener call.
     */
    private ImageViewPagerAdapter adapter;
    /**
     * Created on the constructing thread, so lunbo and the page change it makes run there rather
     * than on the Timer's own thread.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    lunbo();
                    break;
            }
            return false;
        }
    });
    /**
     * No-op default for taps. setOnClickListener replaces this field instead of using View's click
     * handling, so taps reach it only through the detector's onSingleTapUp.
     */
    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };
    private GestureDetector.OnGestureListener listener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onClickListener.onClick(ImageViewPager.this);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Moves the content by the finger's horizontal distance, so the page follows the drag
            // until ACTION_UP in dispatchTouchEvent snaps it to a page.
            scrollBy((int) distanceX, 0);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        // Returning true on down lets the detector keep receiving the gesture and report scrolls
        // and taps.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    };
    GestureDetector detector;
    OnCurrentItemChangeListener mOnCurrentItemChangeListener;

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(mContext, listener);

        mOnCurrentItemChangeListener = new OnCurrentItemChangeListener() {

            @Override
            public void onCurrentItemChange(int position) {
            }
        };
        mContext = context;
        ViewTreeObserver vto = this.getViewTreeObserver();
        // Runs before each draw but resizes only once. The height becomes width * 275 / 640 in
        // integer maths, so a width of 640 gives 275 and a width of 1080 gives 464. Returning true
        // lets the current draw go ahead.
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (redraw)
                    return true;
                int width = ImageViewPager.this.getWidth();
                ImageViewPager.this.getLayoutParams().width = width;
                ImageViewPager.this.getLayoutParams().height = width * 275 / 640;
                redraw = true;
                return true;
            }
        };
        vto.addOnPreDrawListener(listener);

        timer = new Timer();
        timer.schedule(getTimerTask(), looptime, looptime);

    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ImageViewPager(Context context) {
        this(context, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        } else {
            // Keeps parents such as an enclosing scroll view from taking over the gesture while
            // the pager is dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = ev.getX();// 保存点下时的坐标
                    // Auto-advance pauses while a finger is down; a cancelled Timer cannot be
                    // reused, so ACTION_UP and ACTION_CANCEL make a new one.
                    timer.purge();
                    timer.cancel();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    timer = new Timer();
                    timer.schedule(getTimerTask(), looptime, looptime);
                    break;
                case MotionEvent.ACTION_UP:
                    // Example with a width of 800: down at 600 and up at 350 gives 250, and 1000 >
                    // 800 moves forward. Up at 900 gives -300, whose absolute value times four,
                    // 1200, moves back. Up at 500 gives 100, which keeps the page.
                    x -= ev.getX();// 计算x轴的移动距离
                    timer = new Timer();
                    timer.schedule(getTimerTask(), looptime, looptime);
                    // Swipes longer than a quarter of the width switch the page
                    if (x * 4 > getWidth()) {
                        setCurrentItem(getCurrentItem() + 1);
                    } else if (Math.abs(x) * 4 > getWidth()) {
                        // Reached only for negative distances, since any positive distance large
                        // enough has already taken the branch above.
                        setCurrentItem(getCurrentItem() - 1);
                    }
                    // Snaps the content to the exact offset of the chosen page, removing any
                    // partial offset left by the detector's scrollBy.
                    scrollTo(getCurrentItem() * getWidth(), 0);
                    break;
            }
            // The superclass still gets every event, and the event is reported as handled whatever
            // that call returns.
            super.dispatchTouchEvent(ev);
            return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-advance runs while the pager is in a window: a new Timer replaces the stopped one.
        timer.cancel();
        timer = new Timer();
        timer.schedule(getTimerTask(), looptime, looptime);
    }

    @Override
    protected void onDetachedFromWindow() {
        timer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return detector.onTouchEvent(ev);
    }

    public void setOnCurrentItemChangeListener(OnCurrentItemChangeListener currentItemChangeListener) {
        this.mOnCurrentItemChangeListener = currentItemChangeListener;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Clamps one step past either end: -1 becomes 0 and getCount() becomes getCount() - 1, which
     * covers the ±1 steps from swipes and lunbo. The listener then gets item modulo the URI count,
     * so item 7 with 3 URIs reports 1. It is called even when the page is unchanged, and skipped
     * when there is no adapter or no URI.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter != null) {
            if (item == -1) {
                item = 0;
            }
            if (item == adapter.getCount()) {
                item = adapter.getCount() - 1;
            }
        }
        super.setCurrentItem(item, smoothScroll);
        if (adapter == null || adapter.getUris().size() <= 0)
            return;
        mOnCurrentItemChangeListener.onCurrentItemChange(item % adapter.getUris().size());
    }

    public interface OnCurrentItemChangeListener {
        public void onCurrentItemChange(int position);
    }

    /**
     * Pager adapter whose page count is the URI count times 65535. Each page position maps by
     * remainder onto a small SparseArray of ImageViews that are reused rather than created per
     * page.
     */
    public class ImageViewPagerAdapter extends PagerAdapter {

        private Context context;
        private ImageLoader imageLoader = WinTreasureApplication.getImageLoder();
        private DisplayImageOptions Doptions = WinTreasureApplication.getDoptions();
        private SparseArray<ImageView> imageViews = new SparseArray<>();
        private List<String> uris = new ArrayList<>();

        /**
         * Instantiates a new image view pager adapter.
         * @param uris the uris
         * @param context the context
         */
        public ImageViewPagerAdapter(List<String> uris, Context context, ImageViewPager viewPager) {
            super();
            this.context = context;
            setUris(uris);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        /**
         * Does nothing, so page views stay in the container; instantiateItem handles a view that
         * is still attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            // For example, 3 URIs give 196605 pages, while an empty list gives 0 and the pager
            // then has no pages.
            return uris.size() * 65535;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A reused view may still be in the container from an earlier position. It is removed
            // and added again so that addView does not get a view that already has a parent.
            if (imageViews.get(position % imageViews.size()).getParent() != null) {
                container.removeView(imageViews.get(position % imageViews.size()));
                container.addView(imageViews.get(position % imageViews.size()));
            } else {
                container.addView(imageViews.get(position % imageViews.size()));
            }
            return imageViews.get(position % imageViews.size());
        }

        private ImageView initImageView() {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.noimage_1024_512));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        /**
         * One or two URIs still get four views, filled 0,0,0,0 or 0,1,0,1, so position % 4 shows
         * the same image as position % URI count. For example, position 5 with two URIs uses view
         * 1, which shows URI 1, and 5 % 2 is also 1. Three or more URIs get one view each.
         */
        public void setUris(List<String> uris) {
            this.uris = uris;
            if (uris.size() == 1) {
                imageViews.append(0, initImageView());
                imageViews.append(1, initImageView());
                imageViews.append(2, initImageView());
                imageViews.append(3, initImageView());
                imageLoader.displayImage(uris.get(0), imageViews.get(0), Doptions);
                imageLoader.displayImage(uris.get(0), imageViews.get(1), Doptions);
                imageLoader.displayImage(uris.get(0), imageViews.get(2), Doptions);
                imageLoader.displayImage(uris.get(0), imageViews.get(3), Doptions);
            } else if (uris.size() == 2) {
                imageViews.append(0, initImageView());
                imageViews.append(1, initImageView());
                imageViews.append(2, initImageView());
                imageViews.append(3, initImageView());
                imageLoader.displayImage(uris.get(0), imageViews.get(0), Doptions);
                imageLoader.displayImage(uris.get(1), imageViews.get(1), Doptions);
                imageLoader.displayImage(uris.get(0), imageViews.get(2), Doptions);
                imageLoader.displayImage(uris.get(1), imageViews.get(3), Doptions);
            } else {
                for (int i = 0; i < uris.size(); i++) {
                    imageViews.append(i, initImageView());
                    imageLoader.displayImage(uris.get(i), imageViews.get(i), Doptions);
                }
            }
        }

        public List<String> getUris() {
            return uris;
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    private void lunbo() {
        if (loop)
            setCurrentItem(getCurrentItem() + 1);
    }

    /**
     * Each schedule call needs a fresh TimerTask. run executes on the Timer thread and only posts
     * message 123, so the page change itself happens through the handler.
     */
    TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(123);
            }
        };
    }

    /**
     * Builds the adapter, turns on auto-advance, then steps through items 0 to 31 with smooth
     * scrolling, ending on item 31. The listener is told at every step, and with 3 URIs the last
     * report is 31 % 3 = 1.
     */
    public void setAdapter(List<String> uris) {
        adapter = new ImageViewPagerAdapter(uris, mContext, this);
        setAdapter(adapter);
        loop = true;
        for (int i = 0; i < 32; i++) {
            setCurrentItem(i);
        }

    }

    @Override
    public ImageViewPagerAdapter getAdapter() {
        return adapter;
    }
}
