// Stand-in for the xUtils 2 library (not served in any registry): logs through android.util.Log,
// tagged with the calling class, when the matching allow flag is set.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static boolean allowD = true;
	public static boolean allowE = true;
	public static boolean allowI = true;
	public static boolean allowV = true;
	public static boolean allowW = true;
	public static boolean allowWtf = true;

	public static void e(String content) {
		if (allowE) {
			Log.e(callerTag(), content);
		}
	}

	public static void i(String content) {
		if (allowI) {
			Log.i(callerTag(), content);
		}
	}

	private static String callerTag() {
		String name = new Throwable().getStackTrace()[2].getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
