// Stand-in for the Baidu map SDK's initializer (native map renderer, not runnable here): does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
