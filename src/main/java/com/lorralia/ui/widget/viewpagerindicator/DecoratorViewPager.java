/*
 * Lets a ViewPager sit in a scrolling parent: ACTION_DOWN records the start point, and an
 * ACTION_MOVE that has gone mostly sideways past the touch slop asks the parent from
 * setNestedParent to stop intercepting; every event then goes on to ViewPager.
 */
package com.lorralia.ui.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 嵌在可滚动父控件中的ViewPager：横向拖动时不让父控件拦截触摸事件
 */
public class DecoratorViewPager extends ViewPager {

	private ViewGroup mNestedParent;
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;

	public DecoratorViewPager(Context context) {
		this(context, null);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNestedParent(ViewGroup parent) {
		mNestedParent = parent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// Example with a slop of 16 px: down at (100, 100) and a move to (130, 110) give dx 30
			// > 16 and 30 > 10, so the parent is barred; a move to (110, 140) is left to the
			// parent.
			if (mNestedParent != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				// 父控件在下一次ACTION_DOWN时会自动恢复拦截
				mNestedParent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
