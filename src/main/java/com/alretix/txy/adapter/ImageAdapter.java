/*
 * Backs the album grid with CarImageBean items. setList copies the items and redraws. getView
 * reuses a recycled cell or inflates item_image, then has the shared ImageLoader fetch that item's
 * WebImgUrl into img_pic asynchronously.
 */
package com.alretix.txy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorralia.utils.UIHelper;
import com.alretix.txy.R;
import com.alretix.txy.bean.CarImageBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册网格，每格一张图片。
 */
public class ImageAdapter extends BaseAdapter
{

	private List<CarImageBean> mList = new ArrayList<CarImageBean>();

	private Context mContext;
	protected ImageLoader imageLoader;
	/**
	 * The logo is shown while loading, for a null or empty url and on failure. Images are cached
	 * in memory and on disc, so scrolling back avoids refetching.
	 */
	private DisplayImageOptions options;

	public ImageAdapter(Context context)
	{
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.logo)
			.showImageForEmptyUri(R.drawable.logo)
			.showImageOnFail(R.drawable.logo).cacheInMemory(true)
			.cacheOnDisc(true).build();
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public CarImageBean getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = UIHelper.inflater(mContext, R.layout.item_image);
		}
		ImageView img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
		// ImageLoader binds the request to this ImageView, so a recycled cell ends up showing the
		// new position's picture rather than its old one.
		imageLoader.displayImage(mList.get(position).WebImgUrl, img_pic, options);
		return convertView;
	}

	/**
	 * Copies the items into the adapter's own list and refreshes the grid.
	 */
	public void setList(List<CarImageBean> list)
	{
		// A null list makes addAll throw after the grid has already been emptied.
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}
}
