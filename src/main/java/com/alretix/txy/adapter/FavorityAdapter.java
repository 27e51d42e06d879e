/*
 * Shows saved contacts grouped by how long ago they were saved. setList copies FavorityBean items
 * and redraws, and getView maps each row's CollectionCate to a group label, showing the header
 * only where the label differs from the row above. Rows reuse the item_footprint layout and always
 * show the pressed favourite icon.
 */
package com.alretix.txy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorralia.utils.UIHelper;
import com.alretix.txy.R;
import com.alretix.txy.bean.FavorityBean;
import com.alretix.txy.listener.OnItemOptionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FavorityAdapter extends BaseAdapter
{

	private List<FavorityBean> mList = new ArrayList<FavorityBean>();

	private Context mContext;
	public FavorityAdapter(Context context)
	{
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		// Caching only, with no placeholder images for loading, an empty URL or failure.
		options = new DisplayImageOptions.Builder() 
			.cacheInMemory(true)  
            .cacheOnDisk(true) 
            .cacheInMemory( true )
			.cacheOnDisc(true).build();  
	}
	private OnItemOptionListener onItemOptionListener;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public FavorityBean getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A new row is inflated with its views held in a tagged ViewHolder. A recycled row reuses
		// it, and each view is reset below.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = UIHelper.inflater(mContext,
				R.layout.item_footprint);
			holder.img_user_photo = (ImageView) convertView.findViewById(R.id.img_user_photo);
			holder.r_item_date = (LinearLayout) convertView.findViewById(R.id.r_item_aleph);
			holder.tv_item_date = (TextView) convertView.findViewById(R.id.tv_item_date);
			holder.tv_user_moblie = (TextView) convertView.findViewById(R.id.tv_user_moblie);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		FavorityBean item = mList.get(position);
		
		// For position 0 this stays "", so a first row with a known category always shows its
		// header.
		String beforAlpha ="";
		if (position - 1 >= 0) 
		{
			FavorityBean beforeItem = mList.get(position - 1);
			// Categories 1, 2 and 3 map to labels for saved within the last month, within the last
			// two months, and more than two months ago. Any other value gives "".
			if(beforeItem.CollectionCate == 1) 
			{
				beforAlpha = "最近1个月收藏";
			}else if(beforeItem.CollectionCate == 2) 
			{
				beforAlpha = "最近2个月收藏";
			}else if(beforeItem.CollectionCate == 3) 
			{
				beforAlpha = "超过2月收藏";
			}
		}
		String alpha = "";
		if(item.CollectionCate == 1) 
		{
			alpha = "最近1个月收藏";
		}else if(item.CollectionCate == 2) 
		{
			alpha = "最近2个月收藏";
		}else if(item.CollectionCate == 3) 
		{
			alpha = "超过2月收藏";
		}
		// Two neighbouring rows with unknown categories both give "", so the second header is
		// hidden. A first row with an unknown category hides its header as well, since "" equals
		// the initial beforAlpha.
		if(alpha.equals(beforAlpha)) 
		{
			holder.r_item_date.setVisibility(View.GONE);
		}else 
		{
			holder.r_item_date.setVisibility(View.VISIBLE);
		}
		holder.tv_item_date.setText(alpha);
		holder.tv_user_moblie.setText(item.Phone);
		holder.tv_user_name.setText(item.UserName);
		holder.img_delete.setImageResource(R.drawable.ic_favory_pressed);
		imageLoader.displayImage(item.WebImgUrl, holder.img_user_photo, options);
		 
		return convertView;
	}
	public void setOnItemOptionListener(
		OnItemOptionListener onItemOptionListener)
	{
		this.onItemOptionListener = onItemOptionListener;
	}
	class ViewHolder 
	{
		ImageView img_user_photo;
		LinearLayout r_item_date;
		TextView tv_item_date;
		TextView tv_user_moblie;
		TextView tv_user_name;
		ImageView img_delete;
	}

	/**
	 * Clears and then refills the adapter's own list and redraws. Later edits to the caller's list
	 * are not seen until setList runs again.
	 */
	public void setList(List<FavorityBean> list)
	{
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}
}
