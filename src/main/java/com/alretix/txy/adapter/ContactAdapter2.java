/*
 * Feeds a contact list like ContactAdapter, but with the item_contact2 layout and no letter
 * headers. setList copies the beans and redraws, and getView fills name, phone, favourite icon and
 * photo. The section methods offer A to Z plus "#" and find the first row whose name's initial
 * matches.
 */
package com.alretix.txy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorralia.utils.UIHelper;
import com.alretix.txy.R;
import com.alretix.txy.bean.ContactBean;
import com.alretix.txy.util.PingYinUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ContactAdapter2 extends BaseAdapter implements SectionIndexer
{

	private List<ContactBean> mlist = new ArrayList<ContactBean>();

	private Context mContext;
	
	/**
	 * getSections splits this into 27 one-letter strings, in this order.
	 */
	private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"; 
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ContactAdapter2(Context context)
	{
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		// The default photo is shown while loading, for an empty WebImgUrl and on failure. Images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_defualt_photo)
			.showImageForEmptyUri(R.drawable.user_defualt_photo)
			.showImageOnFail(R.drawable.user_defualt_photo).cacheInMemory(true)
			.cacheOnDisc(true).build();

	}

	@Override
	public int getCount()
	{
		return mlist.size();
	}

	@Override
	public ContactBean getItem(int position)
	{
		return mlist.get(position);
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
		// A fresh row is inflated with its views cached in the tag. A recycled row reuses the
		// holder, and every field below is reset so no earlier contact's data remains.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = UIHelper.inflater(mContext,
				R.layout.item_contact2);
			holder.img_user_photo = (ImageView) convertView.findViewById(R.id.img_user_photo);
			holder.tv_user_moblie = (TextView) convertView.findViewById(R.id.tv_user_moblie);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.img_is_favority = (ImageView) convertView.findViewById(R.id.img_is_favority);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		ContactBean item = mlist.get(position);
		holder.tv_user_moblie.setText(item.Phone);
		holder.tv_user_name.setText(item.UserName);
		// Both branches set an icon, so a recycled row never keeps the last contact's favourite
		// state.
		if(item.IsCollection == 1) 
		{
			holder.img_is_favority.setImageResource(R.drawable.ic_favory_pressed);
		}else {
			holder.img_is_favority.setImageResource(R.drawable.ic_favory_normal);
		}
		imageLoader.displayImage(item.WebImgUrl,
			holder.img_user_photo, options);
		return convertView;
	}

	class ViewHolder
	{
		ImageView img_user_photo;
		
		TextView tv_user_moblie;
		TextView tv_user_name;
		ImageView img_is_favority;
	}

	/**
	 * Clears and then refills the adapter's own list and redraws. Later edits to the caller's list
	 * are not seen until setList runs again.
	 */
	public void setList(List<ContactBean> list)
	{
		mlist.clear();
		mlist.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public Object[] getSections()
	{
		String[] sections = new String[mSections.length()];  
        for (int i = 0; i < mSections.length(); i++)  
            sections[i] = String.valueOf(mSections.charAt(i));  
        return sections;  
	}

	@Override
	public int getPositionForSection(int section)
	{
		// Uppercase and without tone marks, so a Chinese initial yields a capital Latin letter;
		// the reading "LI" gives 'L'.
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();  
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);  
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  
          
        // Returns the first row whose initial matches, or -1 if none does, which includes an empty
        // list.
        for(int i=0;i<this.getCount();i++)  
        {  
            String c = "#";  
            try 
            {  
                String[] temp = PinyinHelper.toHanyuPinyinStringArray(getItem(i).UserName.charAt(0), defaultFormat);  
                  
                // A null result means the character is not Chinese, and the name counts as "#"
                // unless it starts with a Latin letter.
                if(temp!=null) 
                {  
                    // Only the first reading of the name's first character counts.
                    c = String.valueOf(temp[0].charAt(0));  
                }  
                else if(PingYinUtil.check(getItem(i).UserName))
                {
                    c = getItem(i).UserName.substring(0, 1);
                }
                // Compared as a character code, so section must equal the code itself, such as 76
                // for 'L' or 35 for "#", to match.
                char firstchar = c.toUpperCase().charAt(0);  
                if(firstchar == section) 
                {  
                    return i;  
                }  
            } catch (BadHanyuPinyinOutputFormatCombination e) 
            {  
                // The row is skipped after logging and the loop continues.
                e.printStackTrace();  
            }  
        }  
        return -1;  
	}

	@Override
	public int getSectionForPosition(int position)
	{
		return 0;
	}
	
}
