/*
 * Base activity that, on creation, injects views, registers itself with ActivityManager, builds a
 * reusable alert and then calls the two hooks subclasses override. It provides alert, confirm and
 * progress dialogs. It hides the soft keyboard when a touch lands outside the focused EditText or
 * when a dialog closes. It handles the back key and page jumps with slide animations. onDestroy
 * removes the activity from ActivityManager, matching the addActivity call in onCreate, and the
 * back-key handling depends on the manager's stack size.
 */
package com.lorralia.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorralia.library.R;
import com.lorralia.ui.widget.CustomProgressDialog;
import com.lorralia.ui.widget.alertdialog.AlertView;
import com.lorralia.ui.widget.alertdialog.OnDismissListener;
import com.lorralia.ui.widget.alertdialog.OnItemClickListener;
import com.lorralia.utils.AnimUtil;
import com.lidroid.xutils.ViewUtils;

/**
 * 所有Activity基类，子类可重写两个方法：
 * initWidgetProperty()初始化控件属性，如Adapter，initWidgetEvent()控件事件
 * 
 */
public abstract class BaseActivity extends FragmentActivity {

	protected ActivityManager activityManager;
	protected CustomProgressDialog progressDialog;
	protected AlertView mAlertDialog;
	protected Context mContext;
	private boolean isExit = false;
	/**
	 * Every alert this activity builds uses this one listener, so closing any of them also hides
	 * the keyboard.
	 */
	private OnDismissListener mOnDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss(Object o) {
			hideInputMethod();

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection runs before initWidgetProperty and initWidgetEvent, so subclasses can already
		// use injected views in those hooks.
		ViewUtils.inject(this);
		mContext = this;
		activityManager = ActivityManager.getAppManager();
		activityManager.addActivity(this);
		// Built once with placeholder texts. Only dismissAll uses it; showAlert and showConfirm
		// create new AlertViews each time.
		mAlertDialog = new AlertView("标题", "内容", "取消", new String[] { "确定" }, null, this, AlertView.Style.Alert, null)
				.setCancelable(true).setOnDismissListener(mOnDismissListener);
		initWidgetProperty();
		initWidgetEvent();
	}

	protected void initWidgetEvent() {

	}

	protected void initWidgetProperty() {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When ActivityManager tracks more than one activity, back finishes the current one.
			// On the last activity, a confirm dialog asks before exit is called.
			if (activityManager.getStackSize() > 1) {
				activityManager.finishActivity();
			} else {
				showConfirm("确定要退出程序吗?",new OnClickListener() {

					@Override
					public void onClick(View v) {
						activityManager.exit(getContext());
						
					}
				});
			}
		} else {
			// Only non-back keys get the default handling. Returning true for back consumes it, so
			// the system's own finish does not also run.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 获取activity展示时动画选项
	 * 
	 * @return 动画选项
	 */
	public int getExitTransition() {
		return AnimUtil.PUSH_RIGHT;
	}

	public int getFragmentIndex() {
		// Default stack index for FManager.goBack(); a subclass that uses another stack overrides
		// this.
		return 0;
	}

	/**
	 * 右导航栏按钮点击事件
	 */
	protected void onRightButtonClicked() {

	}

	protected void setTransition(int type) {
		AnimUtil.setTransition(this, type);
	}

	protected Context getContext() {
		return this;
	}

	protected void showAlert(CharSequence msg, OnClickListener listener) {
		// The cancel text is null here, whereas showConfirm passes a cancel label, so the two
		// dialogs differ only in that argument.
		new AlertView("提示", msg.toString(), null, new String[] { "确定" }, null, mContext, AlertView.Style.Alert,
				new OnAlertItemClickListener(listener)).setOnDismissListener(mOnDismissListener).show();
	}

	protected void showAlertFinish(CharSequence msg) {
		showAlert(msg, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// RESULT_OK is set before finishing so that a caller who used
				// startActivityForResult receives it.
				setResult(RESULT_OK);
				activityManager.finishActivity();
			}
		});
	}

	protected void showProgressDialog() {
		// The dialog is created once and reused. setContentText runs on every call because the
		// constructor text applies only the first time.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(mContext, "正在处理中。。。");
		}
		progressDialog.setContentText("正在处理中。。。");
		// Checking isShowing avoids calling show again on a dialog that is already visible.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected void showProgressDialog(String name) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(mContext, name);
		}
		progressDialog.setContentText(name);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected void dismissProgressBar() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected void showConfirm(CharSequence msg, OnClickListener listener) {
		new AlertView("提示", msg.toString(), "取消", new String[] { "确定" }, null, mContext, AlertView.Style.Alert,
				new OnAlertItemClickListener(listener)).setOnDismissListener(mOnDismissListener).show();
	}

	/**
	 * Maps AlertView item positions to listeners: position -1 is treated as cancel, and any other
	 * position as confirm.
	 */
	class OnAlertItemClickListener implements OnItemClickListener {
		private View.OnClickListener cancleLlistener;
		private View.OnClickListener confirmListener;

		public OnAlertItemClickListener(View.OnClickListener listener) {
			confirmListener = listener;
		}

		@Override
		public void onItemClick(Object o, int position, View v) {
			if (position == -1) {
				if (cancleLlistener != null) {
					cancleLlistener.onClick(v);
				}
			} else {
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		}

	}

	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch falls strictly outside
	 * its window bounds. For example, an EditText at left 100 with width 200 spans x 100..300: a
	 * touch at x 350, or exactly at 100, hides the keyboard, while x 150 does not.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so a gesture causes at most one hide. The event is always
		// passed to super so normal dispatch continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 隐藏当前焦点控件的软键盘
	 */
	protected void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Both checks are needed because getCurrentFocus returns null when no view has focus.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void dismissAll() {
		mAlertDialog.dismiss();
	}

	protected void goBack() {
		hideInputMethod();
		finish();
		// This right-slide pair matches the animation jumpToBack uses, so closing looks like
		// reverse navigation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void jumpToPage(Class<?> cls) {
		jumpToPage(cls, null, false, 0, false, true);
	}

	public void jumpToPage(Class<?> cls, Bundle bundle) {
		jumpToPage(cls, bundle, false, 0, false, true);
	}

	public void jumpToPage(Class<?> cls, boolean isFinish) {
		jumpToPage(cls, null, false, 0, isFinish, true);
	}

	public void jumpToPage(Class<?> cls, Bundle bundle, boolean isFinish) {
		jumpToPage(cls, bundle, false, 0, isFinish, true);
	}

	// 适用于打开页面后，以从前打开页面的逆向动画进行关闭
	public void jumpToBack(Class<?> cls, Bundle bundle, boolean isFinish) {
		jumpToPage(cls, bundle, false, 0, isFinish, false);
	}

	/**
	 * isReturn chooses startActivityForResult, with resultCode as the request code. isNext chooses
	 * the left slide for forward moves and the right slide for backward ones. isFinish closes this
	 * activity after the start. A null target does nothing.
	 */
	public void jumpToPage(Class<?> targetActivity, Bundle bundle, boolean isReturn, int resultCode, boolean isFinish,
			boolean isNext) {

		if (targetActivity != null) {

			Intent intent = new Intent();
			intent.setClass(BaseActivity.this, targetActivity);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			if (isReturn) {
				startActivityForResult(intent, resultCode);
			} else {
				startActivity(intent);
			}

			if (isNext) {
				// overridePendingTransition must directly follow startActivity to apply to this
				// transition.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			if (isFinish) {
				finish();
			}
		}
	}

	public void CloseKeyBoard(EditText ed) {

		// Focus is cleared first so the field does not keep focus and bring the keyboard back.
		ed.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);

	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the activity is destroyed, so it is not left
		// attached to a destroyed window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// This removes the activity passed in, not the current top, keeping ActivityManager in
		// step with activities destroyed by any path.
		activityManager.finishActivity(this);
		super.onDestroy();
	}

}
