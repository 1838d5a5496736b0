/*
 * Converts between Bitmap and BitmapDrawable.
 */
package com.norreno.wintreasure.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapAndDrawable {

	public static Drawable BitmapToDrawable(Bitmap bitmap) {
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		return bd;
	}

	public static Bitmap DrawableToBitmap(Drawable drawable) {
		// Throws ClassCastException for any Drawable that is not a BitmapDrawable.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}
}
