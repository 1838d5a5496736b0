/*
 * Draws a background ring, then the progress clockwise from the top. In STROKE style the progress
 * is an arc on the ring with a centred percentage; in FILL style it is a filled sector with no
 * text. Colours, sizes, max and style come from XML attributes. setProgress clamps the value and
 * schedules a redraw.
 */
package com.norreno.wintreasure.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norreno.wintreasure.R;

/**
 * 圆环进度条：底色圆环、进度圆弧（STROKE）或扇形（FILL），可在中间显示百分比
 */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final int roundColor;
	private final int roundProgressColor;
	private final int textColor;
	private final float textSize;
	private final float roundWidth;
	private final int max;
	private final boolean textIsDisplayable;
	private final int style;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar, defStyle, 0);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xffdddddd);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xffff6600);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xffff6600);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
		// max is at least 1, so the sweep and the percentage never divide by zero.
		max = Math.max(1, a.getInteger(R.styleable.RoundProgressBar_max, 100));
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// Inset by half the stroke so the ring fits inside the shorter side: a 200x120 view with a
		// 10 px ring gets radius 55.
		float radius = Math.min(centreX, centreY) - roundWidth / 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centreX, centreY, radius, paint);

		paint.setColor(roundProgressColor);
		oval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		// Progress 25 of 100 sweeps 90 degrees, starting at -90, which is 12 o'clock.
		float sweep = 360f * progress / max;
		if (style == STROKE) {
			canvas.drawArc(oval, -90, sweep, false, paint);
		} else if (progress != 0) {
			// Filling and stroking with the ring width widens the sector by half a stroke, out to
			// the ring's outer edge.
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, sweep, true, paint);
		}

		if (textIsDisplayable && style == STROKE) {
			// The cast truncates: progress 1 of 3 shows 33%.
			String text = (int) (100f * progress / max) + "%";
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// ascent is negative, so subtracting half of descent plus ascent centres the text
			// vertically; ascent -14 and descent 4 lower the baseline by 5.
			canvas.drawText(text, centreX, centreY - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	/** 设置进度，超出[0, max]的值取边界；可以在子线程调用 */
	public synchronized void setProgress(int progress) {
		// postInvalidate, unlike invalidate, may be called off the main thread.
		this.progress = Math.max(0, Math.min(max, progress));
		postInvalidate();
	}
}
