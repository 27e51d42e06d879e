/*
 * Singleton that tracks opened Activities in a stack, newest last. It can prune finishing ones,
 * finish the top one or a given one, and finish them all.
 */
package com.lorralia.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * 应用的Activity栈管理，后打开的在栈顶
 */
public class ActivityManager {

	private static ActivityManager mInstance;
	private Stack<Activity> mActivityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized ActivityManager getAppManager() {
		if (mInstance == null) {
			mInstance = new ActivityManager();
		}
		return mInstance;
	}

	public void addActivity(Activity activity) {
		mActivityStack.add(activity);
	}

	/**
	 * 栈中未结束的Activity个数
	 */
	public int getStackSize() {
		// Activities that are already finishing are dropped first, so the count covers only live
		// ones.
		Iterator<Activity> it = mActivityStack.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		return mActivityStack.size();
	}

	/**
	 * 结束栈顶的Activity
	 */
	public void finishActivity() {
		if (!mActivityStack.isEmpty()) {
			// The top is the last one added. An empty stack is a no-op.
			finishActivity(mActivityStack.lastElement());
		}
	}

	/**
	 * 移出栈并结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			mActivityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用：结束所有Activity（不调用System.exit）
	 */
	public void exit(Context context) {
		// Iterates over a copy, because finishActivity removes from mActivityStack and would break
		// a live iteration.
		for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
			finishActivity(activity);
		}
		mActivityStack.clear();
	}
}
