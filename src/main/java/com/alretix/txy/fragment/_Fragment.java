package com.alretix.txy.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorralia.fragment.BaseFragment;
import com.lorralia.framework.BaseActivity;

/**
 * Base of the tab fragments: inflates getLayoutResource() and opens pages through the hosting
 * BaseActivity, so page changes use its transition animations. mContext is set in onAttach, so it
 * can be used from onCreate on.
 */
public abstract class _Fragment extends BaseFragment {

	protected Context mContext;
	/** 是否已加载过数据，由子类在onInit中判断和设置 */
	private boolean mInited = false;

	/** 页面布局 */
	public abstract int getLayoutResource();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(getLayoutResource(), container, false);
	}

	public boolean isInited() {
		return mInited;
	}

	public void setInited(boolean inited) {
		mInited = inited;
	}

	public void startActivity(Class<?> cls) {
		((BaseActivity) getActivity()).jumpToPage(cls);
	}

	public void jumpToPage(Class<?> cls, Bundle bundle) {
		((BaseActivity) getActivity()).jumpToPage(cls, bundle);
	}

	/**
	 * isReturn为true时以code为请求码startActivityForResult，结果回到宿主Activity。
	 */
	public void jumpToPage(Class<?> cls, Bundle bundle, boolean isReturn, int code) {
		((BaseActivity) getActivity()).jumpToPage(cls, bundle, isReturn, code, false, true);
	}
}
