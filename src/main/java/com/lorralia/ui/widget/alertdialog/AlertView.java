/*
 * Dialog built from plain views and added on top of the Activity's content view instead of in a
 * window. The constructor lays out the title, message and buttons. show attaches the root with an
 * enter animation, and dismiss detaches it. Button clicks report a position tag and then dismiss.
 * Taps on the backdrop dismiss only when setCancelable(true) was called.
 */
package com.lorralia.ui.widget.alertdialog;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorralia.library.R;

/**
 * 提示框：盖在当前Activity的内容之上显示标题、内容和按钮。
 * 按钮位置：取消为-1，其余按destructive、others的顺序从0开始
 */
public class AlertView {

	public enum Style {
		Alert
	}

	private Context mContext;
	private ViewGroup mRootView;
	private LinearLayout mButtonsView;
	private OnItemClickListener mOnItemClickListener;
	private OnDismissListener mOnDismissListener;
	/**
	 * False unless setCancelable says otherwise, so by default only a button closes the dialog.
	 */
	private boolean mCancelable;

	/**
	 * Shared by all buttons. The Integer tag set in addButton is the position reported.
	 */
	private final View.OnClickListener mButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(AlertView.this, (Integer) view.getTag(), view);
			}
			// The listener runs before the dialog is removed, so it can still read the views.
			dismiss();
		}
	};

	public AlertView(String title, String msg, String cancel, String[] others, String[] destructive,
			Context context, Style style, OnItemClickListener onItemClickListener) {
		mContext = context;
		mOnItemClickListener = onItemClickListener;
		mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_alertview, null);
		setText(R.id.alert_title, title);
		setText(R.id.alert_msg, msg);
		mButtonsView = (LinearLayout) mRootView.findViewById(R.id.alert_buttons);
		// Null arrays count as zero. Example: cancel plus one destructive and two others gives 4,
		// so the buttons stack vertically.
		int count = (cancel == null ? 0 : 1) + (others == null ? 0 : others.length)
				+ (destructive == null ? 0 : destructive.length);
		// 两个以内的按钮横排，多于两个竖排
		boolean horizontal = count <= 2;
		mButtonsView.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		if (cancel != null) {
			// Cancel is added first and always reports -1.
			addButton(cancel, -1, R.color.alert_btn_cancel_text, horizontal);
		}
		// Destructive buttons are numbered before others. In the example above the destructive is
		// 0 and the others are 1 and 2.
		int position = 0;
		if (destructive != null) {
			for (String text : destructive) {
				addButton(text, position++, R.color.alert_btn_destructive_text, horizontal);
			}
		}
		if (others != null) {
			for (String text : others) {
				addButton(text, position++, R.color.alert_btn_text, horizontal);
			}
		}
		// 点击内容框外的遮罩
		mRootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Button clicks are consumed by the buttons, so they never reach this backdrop
				// handler.
				if (mCancelable) {
					dismiss();
				}
			}
		});
	}

	private void setText(int id, String text) {
		TextView view = (TextView) mRootView.findViewById(id);
		// A null title or message hides its view instead of showing empty text.
		if (text == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
		}
	}

	@SuppressWarnings("deprecation")
	private void addButton(String text, int position, int colorId, boolean horizontal) {
		TextView button = new TextView(mContext);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(mContext.getResources().getColor(colorId));
		button.setGravity(Gravity.CENTER);
		button.setTag(position);
		button.setOnClickListener(mButtonClickListener);
		int height = mContext.getResources().getDimensionPixelSize(R.dimen.alert_button_height);
		// Horizontally each button gets weight 1 and width 0, so they share the width equally.
		// Vertically each one fills the width.
		mButtonsView.addView(button, horizontal ? new LinearLayout.LayoutParams(0, height, 1)
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
	}

	public AlertView setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		return this;
	}

	public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
		return this;
	}

	/**
	 * Having a parent is the only showing state, which makes repeated show and dismiss calls
	 * no-ops.
	 */
	private boolean isShowing() {
		return mRootView.getParent() != null;
	}

	public void show() {
		if (isShowing()) {
			return;
		}
		// mContext must be an Activity, because the cast reaches its window's content frame.
		ViewGroup content = (ViewGroup) ((Activity) mContext).getWindow().getDecorView()
				.findViewById(android.R.id.content);
		content.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mRootView.findViewById(R.id.alert_content).startAnimation(
				AnimationUtils.loadAnimation(mContext, AlertAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
	}

	public void dismiss() {
		if (!isShowing()) {
			return;
		}
		// 带着动画移除，父控件会画完淡出动画
		mRootView.startAnimation(
				AnimationUtils.loadAnimation(mContext, AlertAnimateUtil.getAnimationResource(Gravity.CENTER, false)));
		((ViewGroup) mRootView.getParent()).removeView(mRootView);
		// Called only when the dialog was actually showing, after it has been detached.
		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss(this);
		}
	}
}
