/*
 * Applies a push animation pair to the next activity transition, so it is called right after
 * startActivity or finish.
 */
package com.lorralia.utils;

import android.app.Activity;

import com.lorralia.library.R;

public class AnimUtil {

	/** 打开页面：新页面从右侧推入 */
	private static final int PUSH_LEFT = 1;
	/** 返回页面：当前页面向右推出 */
	public static final int PUSH_RIGHT = 2;

	public static void setTransition(Activity activity, int type) {
		// Any type other than PUSH_RIGHT gets the push-left pair.
		if (type == PUSH_RIGHT) {
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
