/*
 * ViewPager whose swiping can be switched off at run time. When disabled, it neither intercepts
 * nor handles touches, so child views still receive them.
 */
package com.lorralia.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomerViewPager extends ViewPager {
	private boolean mSlideEnabled = true;

	public CustomerViewPager(Context context) {
		super(context);
	}

	public CustomerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setSlideEnabled(boolean enabled) {
		this.mSlideEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false before calling super keeps the pager from starting a drag.
		if (!this.mSlideEnabled)
			return false;
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.mSlideEnabled)
			return false;
		return super.onTouchEvent(event);
	}
}
