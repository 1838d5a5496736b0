/*
 * Draws the image through a BitmapShader clipped to a circle or a rounded rectangle, scaled to
 * cover that shape and centred. getBitmap turns the current drawable into a bitmap and caches it
 * per drawable instance. onDraw falls back to normal ImageView drawing when there is no bitmap or
 * the view has no size.
 */
package com.norreno.wintreasure.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.norreno.wintreasure.R;

/**
 * 圆形或圆角的ImageView，属性见RoundImageView styleable：type（circle|round）、borderRadius
 */
public class RoundImageView extends ImageView {

	private static final int TYPE_CIRCLE = 0;
	private static final int TYPE_ROUND = 1;

	private final int mType;
	private final int mBorderRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private Drawable mSource;
	private Bitmap mBitmap;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// Radius defaults to 10dp in pixels; type is compared with 0 for circle and 1 for rounded,
		// and defaults to circle.
		mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
		mType = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		int width = getWidth();
		int height = getHeight();
		if (bitmap == null || width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		// 居中裁剪地铺满要画的区域
		float size = Math.min(width, height);
		float targetW = mType == TYPE_ROUND ? width : size;
		float targetH = mType == TYPE_ROUND ? height : size;
		// The larger ratio makes the bitmap cover the target: a 400x300 bitmap in a 200x100 circle
		// view (size 100) scales by 1/3 to about 133x100, shifted right about 33 px, so the
		// centred 100 px circle is filled.
		float scale = Math.max(targetW / bitmap.getWidth(), targetH / bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		// This path skips super.onDraw, so padding and scaleType have no effect.
		if (mType == TYPE_ROUND) {
			mRect.set(0, 0, width, height);
			canvas.drawRoundRect(mRect, mBorderRadius, mBorderRadius, mPaint);
		} else {
			canvas.drawCircle(width / 2f, height / 2f, size / 2, mPaint);
		}
	}

	private Bitmap getBitmap() {
		Drawable drawable = getDrawable();
		// Compared by identity, so a drawable that changes its content but stays the same instance
		// keeps its first rendering.
		if (drawable != mSource) {
			mSource = drawable;
			mBitmap = null;
			if (drawable instanceof BitmapDrawable) {
				mBitmap = ((BitmapDrawable) drawable).getBitmap();
			} else if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
				mBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(mBitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			}
		}
		return mBitmap;
	}
}
