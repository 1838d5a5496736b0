/*
 * Bottom bar of four tabs built in code. Each tab is a vertical LinearLayout holding an icon and a
 * label, which are found again later through their string tags. A click first notifies the
 * registered OnIndicateListener, then calls setIndicator, which repaints the previous tab as
 * unselected and the clicked one as selected. The tab views and the current index are static, so
 * every instance shares them, and they belong to whichever FragmentIndicator was constructed last.
 * setIndicator can be called from anywhere, but only after one has been constructed, since the
 * array is null before that.
 */
package com.norreno.wintreasure.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;

public class FragmentIndicator extends LinearLayout implements View.OnClickListener {

    /**
     * 四个Indicator上的ImageView
     */
    private final static String TAG_ICON_0 = "icon_tag_0";
    private final static String TAG_ICON_1 = "icon_tag_1";
    private final static String TAG_ICON_2 = "icon_tag_2";
    private final static String TAG_ICON_3 = "icon_tag_3";

    /**
     * 四个Indicator上的TextView
     */
    private final static String TAG_TEXT_0 = "text_tag_0";
    private final static String TAG_TEXT_1 = "text_tag_1";
    private final static String TAG_TEXT_2 = "text_tag_2";
    private final static String TAG_TEXT_3 = "text_tag_3";

    /**
     * Opaque ARGB label colours: COLOR_SELECT for the current tab's text, COLOR_UNSELECT for all
     * others.
     */
    private final static int COLOR_SELECT = 0xFFDB403E;
    private final static int COLOR_UNSELECT = 0xFF858585;

    /**
     * 默认激活的indicator索引
     */
    private int mDefaultIndicator = 0;

    /**
     * 当前激活的indicator索引
     */
    private static int mCurIndicator;

    /**
     * indicator事件接口.
     */
    private OnIndicateListener mOnIdicateListener;

    /**
     * One view per tab, indexed by the same number stored as its tag. Because the array is static,
     * each new instance replaces the one the static setIndicator paints.
     */
    private static View[] mIndicators;

    public FragmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resets the shared index to the default 0, matching init, which gives tab 0 the selected
        // text colour.
        mCurIndicator = mDefaultIndicator;
        setOrientation(HORIZONTAL);
        init();
    }

    /**
     * Builds one tab. The tab takes weight 1.0 in the bar, so the four tabs share its width, and
     * the icon and label each take weight 1.0 in the tab's vertical layout, so they split its
     * height. The tags passed in are what setIndicator later looks up.
     */
    private View createIndicator(int iconResID, int stringResID, int stringColor,
                                 String iconTag, String textTag) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        ImageView image = new ImageView(getContext());
        // Padding values are in pixels, not dp.
        image.setPadding(10, 15, 10, 1);
        image.setTag(iconTag);
        LayoutParams p1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
        p1.bottomMargin = 1;
        image.setLayoutParams(p1);
        image.setImageResource(iconResID);

        TextView text = new TextView(getContext());
        text.setTag(textTag);
        LayoutParams p2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
        text.setLayoutParams(p2);
        text.setTextColor(stringColor);
        // Label size is given in scaled pixels, so it follows the user's font scale.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setText(stringResID);

        view.addView(image);
        view.addView(text);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        return view;
    }

    private void init() {
        // Tab i stores the Integer i as its tag, which onClick reads back. Color.alpha(0) is 0,
        // and setBackgroundResource(0) removes any background.
        mIndicators = new View[4];
        mIndicators[0] = createIndicator(R.drawable.ic_first, R.string.first, COLOR_SELECT, TAG_ICON_0, TAG_TEXT_0);
        mIndicators[0].setTag(0);
        mIndicators[0].setBackgroundResource(Color.alpha(0));
        mIndicators[0].setOnClickListener(this);
        addView(mIndicators[0]);

        mIndicators[1] = createIndicator(R.drawable.ic_detail_not, R.string.detail, COLOR_UNSELECT, TAG_ICON_1, TAG_TEXT_1);
        mIndicators[1].setTag(1);
        mIndicators[1].setBackgroundResource(Color.alpha(0));
        mIndicators[1].setOnClickListener(this);
        addView(mIndicators[1]);

        mIndicators[2] = createIndicator(R.drawable.ic_message_not, R.string.msg, COLOR_UNSELECT, TAG_ICON_2, TAG_TEXT_2);
        mIndicators[2].setTag(2);
        mIndicators[2].setBackgroundResource(Color.alpha(0));
        mIndicators[2].setOnClickListener(this);
        addView(mIndicators[2]);

        mIndicators[3] = createIndicator(R.drawable.ic_center_not, R.string.center, COLOR_UNSELECT, TAG_ICON_3, TAG_TEXT_3);
        mIndicators[3].setTag(3);
        mIndicators[3].setBackgroundResource(Color.alpha(0));
        mIndicators[3].setOnClickListener(this);
        addView(mIndicators[3]);
    }

    /**
     * 设置当前的indicator
     *
     * @param which
     */
    public static void setIndicator(int which) {
        // Set prev indicator un focus
        mIndicators[mCurIndicator].setBackgroundColor(Color.alpha(0));
        // which must be 0 to 3: mIndicators[which] is read before the second switch, so an
        // out-of-range value fails there rather than reaching a default branch. Both tabs get a
        // transparent background, so only the icon and label colour mark the selection. Example:
        // with tab 0 current, setIndicator(2) gives tab 0 COLOR_UNSELECT, gives tab 2
        // COLOR_SELECT, and sets mCurIndicator to 2.
        switch (mCurIndicator) {
            case 0:
                ImageView iv0 = (ImageView) mIndicators[mCurIndicator].
                        findViewWithTag(TAG_ICON_0);
                iv0.setImageResource(R.drawable.ic_first);
                TextView tv0 = (TextView) mIndicators[mCurIndicator].
                        findViewWithTag(TAG_TEXT_0);
                tv0.setTextColor(COLOR_UNSELECT);
                break;
            case 1:
                ImageView iv1 = (ImageView) mIndicators[mCurIndicator].
                        findViewWithTag(TAG_ICON_1);
                iv1.setImageResource(R.drawable.ic_detail_not);
                TextView tv1 = (TextView) mIndicators[mCurIndicator].
                        findViewWithTag(TAG_TEXT_1);
                tv1.setTextColor(COLOR_UNSELECT);
                break;
            case 2:
                ImageView iv2 = (ImageView) mIndicators[mCurIndicator].
                        findViewWithTag(TAG_ICON_2);
                iv2.setImageResource(R.drawable.ic_message_not);
                TextView tv2 = (TextView) mIndicators[mCurIndicator].
                        findViewWithTag(TAG_TEXT_2);
                tv2.setTextColor(COLOR_UNSELECT);
                break;
            case 3:
                ImageView iv3 = (ImageView) mIndicators[mCurIndicator].
                        findViewWithTag(TAG_ICON_3);
                iv3.setImageResource(R.drawable.ic_center_not);
                TextView tv3 = (TextView) mIndicators[mCurIndicator].
                        findViewWithTag(TAG_TEXT_3);
                tv3.setTextColor(COLOR_UNSELECT);
                break;
            default:
                break;
        }

        // Set current indicator focus
        mIndicators[which].setBackgroundColor(Color.alpha(0));
        // If which equals the current tab, the first switch unselects it and this one selects it
        // again, so it ends selected.
        switch (which) {
            case 0:
                ImageView iv0 = (ImageView) mIndicators[which].
                        findViewWithTag(TAG_ICON_0);
                iv0.setImageResource(R.drawable.ic_first_not);
                TextView tv0 = (TextView) mIndicators[which].
                        findViewWithTag(TAG_TEXT_0);
                tv0.setTextColor(COLOR_SELECT);
                break;
            case 1:
                ImageView iv1 = (ImageView) mIndicators[which].
                        findViewWithTag(TAG_ICON_1);
                iv1.setImageResource(R.drawable.ic_detail);
                TextView tv1 = (TextView) mIndicators[which].
                        findViewWithTag(TAG_TEXT_1);
                tv1.setTextColor(COLOR_SELECT);
                break;
            case 2:
                ImageView iv2 = (ImageView) mIndicators[which].
                        findViewWithTag(TAG_ICON_2);
                iv2.setImageResource(R.drawable.ic_message);
                TextView tv2 = (TextView) mIndicators[which].
                        findViewWithTag(TAG_TEXT_2);
                tv2.setTextColor(COLOR_SELECT);
                break;
            case 3:
                ImageView iv3 = (ImageView) mIndicators[which].
                        findViewWithTag(TAG_ICON_3);
                iv3.setImageResource(R.drawable.ic_center);
                TextView tv3 = (TextView) mIndicators[which].
                        findViewWithTag(TAG_TEXT_3);
                tv3.setTextColor(COLOR_SELECT);
                break;
            default:
                break;
        }

        // Stored only after both repaints, because the first switch needs the old index.
        mCurIndicator = which;
    }

    /**
     * 设置indicator上事件监听器
     *
     * @param listener
     */
    public void setOnIndicateListener(OnIndicateListener listener) {
        mOnIdicateListener = listener;
    }

    public void onClick(View v) {
        // Until a listener is set, taps do nothing at all, not even switching the highlighted tab.
        if (null == mOnIdicateListener) {
            return;
        }

        // 监听Indicator上的事件
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 0:
                if (mCurIndicator != 0) {
                    // The listener runs before setIndicator, so inside onIndicate the shared index
                    // still names the previous tab.
                    mOnIdicateListener.onIndicate(v, 0);
                    FragmentIndicator.setIndicator(0);
                }
                break;
            case 1:
                if (mCurIndicator != 1) {
                    mOnIdicateListener.onIndicate(v, 1);
                    FragmentIndicator.setIndicator(1);
                }
                break;
            case 2:
                if (mCurIndicator != 2) {
                    mOnIdicateListener.onIndicate(v, 2);
                    FragmentIndicator.setIndicator(2);
                }
                break;
            case 3:
                if (mCurIndicator != 3) {
                    mOnIdicateListener.onIndicate(v, 3);
                    FragmentIndicator.setIndicator(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Indicator事件回调接口.
     */
    public interface OnIndicateListener {

        /**
         * Indicator上的View点击回调方法.
         *
         * @param v
         * @param which
         */
        public void onIndicate(View v, int which);
    }
}
