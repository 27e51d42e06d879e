/*
 * Builds one FIT_XY ImageView per ContactBean page and loads its WebImgUrl with logo placeholders.
 * Clicks go to the listener set through setImageOnClick, if any, together with the page position.
 */
package com.alretix.txy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alretix.txy.R;
import com.alretix.txy.bean.ContactBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页横幅：每页显示一个ContactBean的WebImgUrl，点击时回调该页的位置。
 */
public class ImagePagerAdapter3 extends PagerAdapter
{
	private Context mContext;
	private List<ContactBean> mList;
	private OnImageOnClickListener mOnImageOnClickListener;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	/** A null list gives no pages. */
	public ImagePagerAdapter3(Context context, List<ContactBean> list)
	{
		mContext = context;
		// The given list is kept by reference. A null becomes an empty list, so getCount returns 0
		// instead of throwing.
		mList = list != null ? list : new ArrayList<ContactBean>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.logo)
			.showImageForEmptyUri(R.drawable.logo)
			.showImageOnFail(R.drawable.logo).cacheInMemory(true)
			.cacheOnDisc(true).build();
	}

	public void setImageOnClick(OnImageOnClickListener onImageOnClickListener)
	{
		mOnImageOnClickListener = onImageOnClickListener;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		ImageView imageView = new ImageView(mContext);
		// FIT_XY stretches the image to the page's size and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The listener is read when the click happens, so one set after the page was built
				// still receives it.
				if (mOnImageOnClickListener != null)
				{
					// The position was captured when this page was created, so it stays correct as
					// the pager recycles and rebuilds pages.
					mOnImageOnClickListener.Onclick(position);
				}
			}
		});
		imageLoader.displayImage(mList.get(position).WebImgUrl, imageView, options);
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

	public interface OnImageOnClickListener
	{
		/**
		 * Receives the zero-based index of the clicked page in the list given to the constructor.
		 */
		void Onclick(int position);
	}
}
