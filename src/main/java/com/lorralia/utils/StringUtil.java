/*
 * String helper that treats null and zero-length strings alike; whitespace counts as content.
 */
package com.lorralia.utils;

public class StringUtil {

	/**
	 * 为null或""时返回true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
