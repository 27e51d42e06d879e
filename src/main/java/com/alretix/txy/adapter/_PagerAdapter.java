/*
 * Pages over views the caller has already built, with titles kept in a parallel list. Pages are
 * added to and removed from the container, never rebuilt.
 */
package com.alretix.txy.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made views, one title per view for the tab indicator.
 */
public class _PagerAdapter extends PagerAdapter
{
	private List<String> mTitles;
	private List<View> mViews;

	/**
	 * Both lists are kept by reference and must line up by index. The page count comes from views
	 * alone, so a shorter titles list throws in getPageTitle.
	 */
	public _PagerAdapter(List<String> titles, List<View> views)
	{
		mTitles = titles;
		mViews = views;
	}

	@Override
	public int getCount()
	{
		return mViews.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return mTitles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = mViews.get(position);
		// The same view instance comes back each time its page is created again, so it keeps its
		// state after destroyItem.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
