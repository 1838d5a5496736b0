/*
 * Keeps decoded bitmaps in one LRU map for the whole process, keyed by url, and drops the least
 * recently used entries once their total byte size passes the limit.
 */
package com.norreno.wintreasure.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

// 图片内存缓存
public class ImageMemoryCache {
	private static LruCache<String, Bitmap> mLruCache;

	/**
	 * One cache shared by all instances, an eighth of the app's memory class, counted in bytes.
	 */
	public ImageMemoryCache(Context context) {
		// Locking on the class means two constructors running at the same time still create only
		// one cache.
		synchronized (ImageMemoryCache.class) {
			if (mLruCache == null) {
				int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
				// Example: a memory class of 64 gives 1024*1024*64/8 = 8,388,608 bytes.
				int cacheSize = 1024 * 1024 * memClass / 8;
				mLruCache = new LruCache<String, Bitmap>(cacheSize) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						// Row bytes times height is the bitmap's pixel memory, which matches the
						// limit counted in bytes.
						return value.getRowBytes() * value.getHeight();
					}
				};
			}
		}
	}

	public Bitmap getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		return mLruCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url == null || bitmap == null) {
			return;
		}
		mLruCache.put(url, bitmap);
	}
}
