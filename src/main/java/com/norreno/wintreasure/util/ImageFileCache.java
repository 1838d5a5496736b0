package com.norreno.wintreasure.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norreno.wintreasure.WinTreasureApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// 图片文件缓存
public class ImageFileCache {
	private static final String CACHDIR = "imgCache";
	private File cacheDir;

	/**
	 * Files live in the app's cache folder, one per url, named by the url's MD5.
	 */
	public ImageFileCache() {
		// When this fails, cacheDir stays null and every lookup and save does nothing.
		try {
			cacheDir = new File(WinTreasureApplication.getInstance().getCacheDir(), CACHDIR);
		} catch (RuntimeException e) {
			// the application has not been created: no file cache
			e.printStackTrace();
		}
	}

	private File fileFor(String url) {
		if (url == null || cacheDir == null) {
			return null;
		}
		// The MD5 gives any url a fixed 32-character name that is valid as a file name.
		return new File(cacheDir, EncryDecry.string2MD5(url));
	}

	/**
	 * The cached image for the url, or null when there is none.
	 */
	public Bitmap getImage(String url) {
		File file = fileFor(url);
		if (file == null || !file.exists()) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
		if (bmp == null) {
			// A file that will not decode is removed, so later lookups skip it.
			file.delete();
		} else {
			// Records the time of last use on every successful read.
			file.setLastModified(System.currentTimeMillis());
		}
		return bmp;
	}

	public void saveBitmap(Bitmap bm, String url) {
		File file = fileFor(url);
		if (bm == null || file == null) {
			return;
		}
		// The folder is created on the first save. If it cannot be made, the image is simply not
		// cached.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless and ignores the quality argument.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file is removed rather than left behind.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
