/*
 * Debounces clicks with one static timestamp shared by all callers, and only accepted clicks
 * update it. With 500 ms, clicks at 1000, 1300 and 1600 give true, false and true.
 */
package com.lorralia.utils;

public class StopFastClickUtil {
	private static long lastClickTime = 0L;

	public static boolean isClickable(long threshold) {
		long currentTime = System.currentTimeMillis();
		long intervelTime = currentTime - lastClickTime;
		if (intervelTime > threshold) {
			lastClickTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean isClickable() {
		return isClickable(500L);
	}
}
