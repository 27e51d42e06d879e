/*
 * Backs a list or grid of plain strings. setList swaps the contents and redraws, and getView
 * reuses a recycled row or inflates item_city, then writes the string at that position into
 * tv_city.
 */
package com.alretix.txy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorralia.utils.UIHelper;
import com.alretix.txy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市网格（也用于搜索记录），每行一个名称。
 */
public class CityAdapter extends BaseAdapter
{

	/**
	 * Owned by the adapter and never replaced, so setList can clear it without touching the
	 * caller's list.
	 */
	private List<String> mList = new ArrayList<String>();

	private Context mContext;

	public CityAdapter(Context context)
	{
		mContext = context;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public String getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position is the id, so ids shift whenever setList reorders or resizes the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflate only when the list has no recycled row to hand back.
		if (convertView == null)
		{
			convertView = UIHelper.inflater(mContext, R.layout.item_city);
		}
		((TextView) convertView.findViewById(R.id.tv_city)).setText(mList.get(position));
		return convertView;
	}

	/**
	 * Copies the items into the adapter's own list and refreshes the view.
	 */
	public void setList(List<String> list)
	{
		// The list must not be null, or addAll throws after the old items are already cleared.
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}
}
