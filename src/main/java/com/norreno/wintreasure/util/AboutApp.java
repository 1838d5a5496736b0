/*
 * Reads the installed app's own version name from the package manager.
 */
package com.norreno.wintreasure.util;

import android.content.Context;
import android.content.pm.PackageManager;

// 应用信息
public class AboutApp {

	/**
	 * The installed versionName, or "" when it cannot be read.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest sets none, so every path returns a string that
			// is not null.
			if (versionName == null) {
				versionName = "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
