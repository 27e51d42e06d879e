/*
 * Lists messages. setList copies MessageBean items and redraws, and getView binds each row's
 * title, post_timeString and ImageUrl photo, with the default photo shown while loading, for an
 * empty URL and on failure. A tap on a row's delete area passes that row's position to the
 * OnItemOptionListener, if one was set.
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
import com.alretix.txy.bean.MessageBean;
import com.alretix.txy.listener.OnItemOptionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter
{

	private List<MessageBean> mList = new ArrayList<MessageBean>();

	private Context mContext;
	public MessageAdapter(Context context)
	{
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		
		.showImageOnLoading(R.drawable.user_defualt_photo)
		.showImageForEmptyUri(R.drawable.user_defualt_photo)
		.showImageOnFail(R.drawable.user_defualt_photo).cacheInMemory(true)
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
	public MessageBean getItem(int position)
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
		ViewHolder viewHolder;
        // A new row is inflated and its views are cached in a tagged ViewHolder. A recycled row
        // reuses that holder, and every view is bound again below.
        if (convertView == null)
        {
        	convertView = UIHelper.inflater(mContext,
    				R.layout.item_message);
        	viewHolder = new ViewHolder();
        	viewHolder.tv_message_title = (TextView) convertView.findViewById(R.id.tv_message_title);
        	viewHolder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
        	viewHolder.l_mesage_delete = (LinearLayout) convertView.findViewById(R.id.l_mesage_delete);
        	viewHolder.img_message_photo = (ImageView) convertView.findViewById(R.id.img_message_photo);
            convertView.setTag(viewHolder);
        }else 
        {
			viewHolder = (ViewHolder) convertView.getTag();
		}
        // Replaced on every bind, including for recycled rows, so a tap always reports the
        // position the row now shows.
        viewHolder.l_mesage_delete.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(onItemOptionListener != null) 
				{
					onItemOptionListener.onItemoption(position);
				}
			}
		});
		MessageBean item = mList.get(position);
		imageLoader.displayImage(item.ImageUrl,
			viewHolder.img_message_photo, options);
		viewHolder.tv_message_title.setText(item.title);
		viewHolder.tv_message_time.setText(item.post_timeString);
		return convertView;
	}
	/**
	 * Rows read this field at tap time, so a listener set or replaced later also applies to rows
	 * that are already bound.
	 */
	public void setOnItemOptionListener(
		OnItemOptionListener onItemOptionListener)
	{
		this.onItemOptionListener = onItemOptionListener;
	}
	class ViewHolder 
	{
		TextView tv_message_title;
		TextView tv_message_time;
		LinearLayout l_mesage_delete;
		ImageView img_message_photo;
	}

	/**
	 * Clears and then refills the adapter's own list and redraws. Later edits to the caller's list
	 * are not seen until setList runs again.
	 */
	public void setList(List<MessageBean> list)
	{
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}
}
