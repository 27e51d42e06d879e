package com.alretix.txy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks for the next page when a scroll stops on the last row. It asks once, then
 * waits for onLoadComplete(). Only scrolls by the user trigger it: a list that fits the screen does
 * not keep asking after each page arrives.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private OnLoadMore mOnLoadMore;
	/** 正在加载，收到onLoadComplete前不再回调 */
	private boolean isLoading = false;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setLoadMoreListen(OnLoadMore onLoadMore) {
		mOnLoadMore = onLoadMore;
	}

	/** 加载结束（成功或失败都要调用） */
	public void onLoadComplete() {
		isLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && mOnLoadMore != null
				&& getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			mOnLoadMore.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	public interface OnLoadMore {
		void loadMore();
	}
}
