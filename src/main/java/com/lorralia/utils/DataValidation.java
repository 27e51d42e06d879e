/*
 * Validates mobile numbers with an anchored regex; null is rejected instead of being matched.
 */
package com.lorralia.utils;

import java.util.regex.Pattern;

public class DataValidation {

	/** 大陆手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static boolean checkMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
