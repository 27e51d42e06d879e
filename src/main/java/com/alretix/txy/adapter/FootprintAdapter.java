/*
 * Lists footprint records grouped by day. setList copies FootprintBean items and redraws, and
 * getView takes the date part of each RegDate and shows a date header only where it differs from
 * the row above. The delete image reports its row position to the OnItemOptionListener set through
 * setOnItemOptionListener.
 */
package com.alretix.txy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorralia.utils.StringUtil;
import com.lorralia.utils.UIHelper;
import com.alretix.txy.R;
import com.alretix.txy.bean.FootprintBean;
import com.alretix.txy.listener.OnItemOptionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FootprintAdapter extends BaseAdapter
{

	private List<FootprintBean> mList = new ArrayList<FootprintBean>();

	private Context mContext;
	public FootprintAdapter(Context context)
	{
		mContext = context;
		imageLoader = ImageLoader.getInstance();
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
	public FootprintBean getItem(int position)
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
		FootprintBean item = mList.get(position);
		
		String beforAlpha ="";
		if (position - 1 >= 0) 
		{
			FootprintBean beforeItem = mList.get(position - 1);
			if(!StringUtil.isEmpty(beforeItem.RegDate))
			{
				// Keeps the text before the first "T", so a value shaped "yyyy-MM-ddThh:mm:ss"
				// gives "yyyy-MM-dd". A value without a "T" is kept whole.
				beforAlpha = beforeItem.RegDate.split("T")[0];
			}
		}
		String alpha = "";
		if(!StringUtil.isEmpty(item.RegDate))
		{
			alpha = item.RegDate.split("T")[0];
		}
		// An empty RegDate gives "", so a first row with no date hides its header, and consecutive
		// undated rows share one header.
		if(alpha.equals(beforAlpha)) 
		{
			holder.r_item_date.setVisibility(View.GONE);
		}else 
		{
			holder.r_item_date.setVisibility(View.VISIBLE);
		}
		// 日期格式为 yyyy-MM-dd 时显示为“M月d日”
		String[] dateParts = alpha.split("-");
		// The parts are used as written, so a leading zero such as "07" stays. A value without
		// three dash-separated parts, including "", is shown unchanged.
		if(dateParts.length > 2)
		{
			holder.tv_item_date.setText(dateParts[1] + "月"+dateParts[2]+"日");
		}else
		{
			holder.tv_item_date.setText(alpha);
		}
		holder.tv_user_moblie.setText(item.Phone);
		holder.tv_user_name.setText(item.UserName);
		// A new listener is set on every bind, so a recycled row reports the position it now
		// shows, captured from the final parameter. With no listener set, the click does nothing.
		holder.img_delete.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// 删除
				if(onItemOptionListener != null) 
				{
					onItemOptionListener.onItemoption(position);
				}
			}
		});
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
	public void setList(List<FootprintBean> list)
	{
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}
}
