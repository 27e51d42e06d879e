/*
 * Row of page dots for a ViewPager. setViewPager installs this view as the pager's page-change
 * listener and forwards every callback to an optional outer listener. The page count is read from
 * the current adapter on each draw, and a pre-draw check redraws whenever that count differs from
 * the one last drawn.
 */
package com.lorralia.ui.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 圆点指示器：每页一个圆点，当前页实心。
 * 页数在绘制时从ViewPager当前的Adapter读取，ViewPager换了Adapter后也正确
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private float mRadius;
	/**
	 * Count used by the last onDraw. The starting -1 never equals a real count, so the first
	 * pre-draw pass always redraws.
	 */
	private int mDrawnCount = -1;
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	// 每次绘制前检查页数是否变化
	private final ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			// Catches adapter changes that nobody reported to the indicator, such as a new page
			// count after the pager's adapter changed.
			if (getCount() != mDrawnCount) {
				invalidate();
			}
			// Returning true lets the current frame go ahead and draw.
			return true;
		}
	};

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mPaintFill.setColor(0xFFFFFFFF);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setStrokeWidth(density);
		mPaintStroke.setColor(0x66000000);
	}

	private int getCount() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener is tied to attachment, so a detached indicator leaves nothing registered on
		// the tree.
		getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽度占满可用空间，圆点在绘制时居中
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + mPaintStroke.getStrokeWidth() * 2);
		// The height fits one dot plus twice the stroke width and the padding. At density 2 that
		// is 12 + 4 = 16 px plus padding.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		mDrawnCount = count;
		if (count == 0) {
			return;
		}
		int current = mViewPager.getCurrentItem();
		// Dot centers are four radii apart, which leaves a gap of two radii between dots.
		float gap = mRadius * 4;
		// Centers the row. With width 300, 3 dots and a radius of 6, the gap is 24 and the dots
		// land at 126, 150 and 174.
		float x = (getWidth() - (count - 1) * gap) / 2;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++, x += gap) {
			if (i == current) {
				// The current page gets a white fill under its stroke, while the rest get the
				// outline only.
				canvas.drawCircle(x, y, mRadius, mPaintFill);
			}
			canvas.drawCircle(x, y, mRadius, mPaintStroke);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already set on the pager, so other code should listen through
		// this indicator's setOnPageChangeListener.
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs setViewPager to have been called first.
		mViewPager.setCurrentItem(item);
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Redraws before forwarding so the filled dot follows the selection.
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
