/*
 * Shows ProvinceBean items in a grid, one ProvinceName per cell. setList copies the given items
 * into the adapter's own list and redraws. getView reuses a recycled cell or inflates
 * item_province.
 */
package com.alretix.txy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorralia.utils.UIHelper;
import com.alretix.txy.R;
import com.alretix.txy.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份网格，每格显示省份名称。
 */
public class ProvinceAdapter extends BaseAdapter
{

	/**
	 * Kept for the adapter's whole life and only refilled, so outside lists are never changed.
	 */
	private List<ProvinceBean> mList = new ArrayList<ProvinceBean>();

	private Context mContext;

	public ProvinceAdapter(Context context)
	{
		mContext = context;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public ProvinceBean getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions and carry no identity of the province.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflate only when no recycled cell is offered.
			convertView = UIHelper.inflater(mContext, R.layout.item_province);
		}
		((TextView) convertView.findViewById(R.id.tv_province)).setText(mList.get(position).ProvinceName);
		return convertView;
	}

	/**
	 * Copies the items into the adapter's own list and refreshes the view.
	 */
	public void setList(List<ProvinceBean> list)
	{
		// Clearing first means a null argument leaves the grid empty before addAll throws.
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}
}
