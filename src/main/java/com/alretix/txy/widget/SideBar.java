/*
 * Index strip of 27 equal rows. onDraw lays the letters out by height, and dispatchTouchEvent maps
 * the touch y onto the same rows to pick a letter, highlight it and report it. Both read mChoose,
 * which is reset when the finger lifts.
 */
package com.alretix.txy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条：A到Z，最后是#。按住或滑过某个字母时回调该字母，并在setTextView给的
 * TextView中显示它，松开后隐藏。
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	/** 当前按住的字母下标，-1为没有 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 sp turned into pixels, so the text follows the user's font scale.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets the same share of the height. At a height of 540 px that is 20 px per
		// row.
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399FF") : Color.GRAY);
			// The baseline sits half a row plus half the text size below the row top. At a 20 px
			// row with 24 px text, row 0 has its baseline at 22.
			canvas.drawText(LETTERS[i], getWidth() / 2f,
					singleHeight * i + (singleHeight + mPaint.getTextSize()) / 2, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.GONE);
			}
		} else {
			// Uses the same row math as onDraw. y=100 on a 540 px bar gives (int)5.0 = 5, which is
			// "F". The cast truncates toward zero, so a y just above the top still maps to row 0.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// The listener fires only when the row changes, so a finger held on one letter reports
			// it once. Rows below the bar are ignored.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		// Consuming every event keeps the whole gesture, including the final UP, coming to this
		// view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
