/*
 * Reuses CityAdapter unchanged: same row layout, string list and setList.
 */
package com.alretix.txy.adapter;

import android.content.Context;

/**
 * 搜索记录列表，每行一个名称，与城市网格的行相同。
 */
public class SearchHistoryAdapter extends CityAdapter
{

	public SearchHistoryAdapter(Context context)
	{
		super(context);
	}
}
