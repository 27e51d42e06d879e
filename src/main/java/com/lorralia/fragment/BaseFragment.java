/*
 * Contract for fragments placed by the FManager: each names its container and tag, and may
 * override the tab-selection and back-key hooks, which do nothing by default.
 */
package com.lorralia.fragment;

import android.app.Fragment;

/**
 * FManager管理的Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * 放置该Fragment的容器id
	 */
	public abstract int getContainerViewId();

	/**
	 * 该Fragment在FManager中的标签
	 */
	public abstract String getFragmentTag();

	/**
	 * 切换到该Fragment所在的页签时调用
	 */
	public void onInit() {
	}

	/**
	 * 返回键，返回true表示已处理
	 */
	public boolean onBackPressed() {
		// By default the back key is left to the caller.
		return false;
	}
}
