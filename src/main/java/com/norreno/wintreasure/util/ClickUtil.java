/*
 * Treats a click within 500 ms of the last accepted click as too fast.
 */
package com.norreno.wintreasure.util;

public class ClickUtil {
	private static long lastClickTime;

	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
