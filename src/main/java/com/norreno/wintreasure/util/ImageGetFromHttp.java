/*
 * Fetches one image with HttpURLConnection and decodes it to a Bitmap. A non-200 status, an I/O
 * error or a bad url is logged and gives null.
 */
package com.norreno.wintreasure.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 从网络下载图片
public class ImageGetFromHttp {
	private static final String LOG_TAG = "ImageGetFromHttp";

	/**
	 * Downloads and decodes the image; blocking, so call it off the UI thread. Null on failure.
	 */
	public static Bitmap downloadBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Five-second limits for connecting and reading stop a stalled server from holding the
			// calling thread with no end.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(LOG_TAG, "Error " + conn.getResponseCode() + " while retrieving bitmap from " + url);
				return null;
			}
			in = conn.getInputStream();
			// decodeStream also returns null when the bytes are not a decodable image.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.w(LOG_TAG, "I/O error while retrieving bitmap from " + url, e);
		} catch (IllegalArgumentException e) {
			Log.w(LOG_TAG, "Incorrect URL: " + url);
		} finally {
			// Closed in finally so the stream and the connection are released on every path, the
			// early return for a non-200 status included.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
