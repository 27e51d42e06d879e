/*
 * Pages through full-screen images. Each page is a new ImageView, scaled with FIT_CENTER so the
 * whole picture fits with its aspect ratio, and filled asynchronously from the PicBean url.
 */
package com.alretix.txy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alretix.txy.bean.PicBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 大图浏览：每页一张全屏图片，按比例完整显示。
 */
public class ImagePagerAdapter2 extends PagerAdapter
{
	private Context mContext;
	private List<PicBean> mList;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ImagePagerAdapter2(Context context, List<PicBean> list)
	{
		mContext = context;
		// The caller's list is held directly, not copied, so it must not be null and later changes
		// to it need a notifyDataSetChanged.
		mList = list;
		imageLoader = ImageLoader.getInstance();
		// No placeholder is set, so a page stays blank while loading or after a failed load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisc(true).build();
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageLoader.displayImage(mList.get(position).url, imageView, options);
		// ViewPager expects instantiateItem to add the page itself. The returned view is the page
		// key, matched by identity in isViewFromObject and removed again in destroyItem.
		container.addView(imageView);
		return imageView;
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
