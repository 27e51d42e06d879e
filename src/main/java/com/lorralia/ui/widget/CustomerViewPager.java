package com.lorralia.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomerViewPager extends ViewPager {
	private boolean mSlidenabled = true;

	public CustomerViewPager(Context context) {
		super(context);
	}

	public CustomerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setSlideEnabled(boolean paramBoolean) {
		this.mSlidenabled = paramBoolean;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		if (!this.mSlidenabled)
			return false;
		return super.onInterceptTouchEvent(paramMotionEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		if (!this.mSlidenabled)
			return false;
		return super.onTouchEvent(paramMotionEvent);
	}
}
