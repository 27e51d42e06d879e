/*
 * Feeds a contact list. setList copies the given beans into the adapter's own list and redraws,
 * and getView fills each row with name, phone, favourite icon and photo, showing a letter header
 * only where a row's letter differs from the row above. As a SectionIndexer it offers the sections
 * A to Z plus "#", and getPositionForSection scans the rows for the first whose name's initial,
 * taken from pinyin for Chinese, matches.
 */
package com.alretix.txy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorralia.utils.StringUtil;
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

public class ContactAdapter extends BaseAdapter implements SectionIndexer
{

	private List<ContactBean> mlist = new ArrayList<ContactBean>();

	private Context mContext;
	
	/**
	 * getSections turns each character into its own one-letter string, giving 27 sections with "#"
	 * last.
	 */
	private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"; 
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ContactAdapter(Context context)
	{
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		// The default photo stands in while an image loads, when WebImgUrl is empty and when
		// loading fails. Results are cached in memory and on disk.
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
		// A new row is inflated and its views are cached in a ViewHolder tag. A recycled row
		// reuses that holder, so every view below is set again to replace the previous contact's
		// values.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = UIHelper.inflater(mContext,
				R.layout.item_contact);
			holder.img_user_photo = (ImageView) convertView.findViewById(R.id.img_user_photo);
			holder.r_item_aleph = (LinearLayout) convertView.findViewById(R.id.r_item_aleph);
			holder.tv_item_aleph = (TextView) convertView.findViewById(R.id.tv_item_aleph);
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
		// Stays "" for position 0, which never equals alpha ("#" or one character), so the first
		// row always shows its header.
		String beforAlpha ="";
		if (position - 1 >= 0) 
		{
			ContactBean beforeItem = mlist.get(position - 1);
			// An empty Prefix stands under "#", as it does for this row's alpha below.
			beforAlpha = "#";
			if(!StringUtil.isEmpty(beforeItem.Prefix))
			{
				beforAlpha = beforeItem.Prefix.substring(0, 1);
			}
		}
		String alpha = "#";
		if(!StringUtil.isEmpty(item.Prefix))
		{
			alpha = item.Prefix.substring(0, 1);
		}
		// Rows that share an initial form one group under the first row's header. For Prefix
		// values "Wang" then "Wu", both give "W" and the second header is hidden.
		if(alpha.equals(beforAlpha)) 
		{
			holder.r_item_aleph.setVisibility(View.GONE);
		}else 
		{
			holder.r_item_aleph.setVisibility(View.VISIBLE);
		}
		holder.tv_item_aleph.setText(alpha);
		holder.tv_user_moblie.setText(item.Phone);
		holder.tv_user_name.setText(item.UserName);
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
		LinearLayout r_item_aleph;
		TextView tv_item_aleph;
		TextView tv_user_moblie;
		TextView tv_user_name;
		ImageView img_is_favority;
	}

	/**
	 * Clears and then refills the adapter's own list, so later changes to the caller's list are
	 * not seen until setList runs again.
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
		// Uppercase, toneless pinyin, so a Chinese initial comes back as a capital Latin letter;
		// the reading "WANG" gives 'W'.
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();  
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);  
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  
          
        // Linear scan that returns the first matching row, or -1 when no row matches, including
        // for an empty list.
        for(int i=0;i<this.getCount();i++)  
        {  
            String c = "#";  
            try 
            {  
                String[] temp = PinyinHelper.toHanyuPinyinStringArray(getItem(i).UserName.charAt(0), defaultFormat);  
                  
                // pinyin4j returns null for a character that is not Chinese. Such a name stays
                // under "#" unless it starts with a Latin letter, which is its row header too.
                if(temp!=null) 
                {  
                    // For a character with several readings, the first reading decides.
                    c = String.valueOf(temp[0].charAt(0));  
                }  
                else if(PingYinUtil.check(getItem(i).UserName))
                {
                    c = getItem(i).UserName.substring(0, 1);
                }
                // Compares the character's code with section, so a row matches only when section
                // equals that code, such as 87 for 'W' or 35 for "#".
                char firstchar = c.toUpperCase().charAt(0);  
                if(firstchar == section) 
                {  
                    return i;  
                }  
            } catch (BadHanyuPinyinOutputFormatCombination e) 
            {  
                // A rejected format combination is logged, that row is skipped and the scan goes
                // on.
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
