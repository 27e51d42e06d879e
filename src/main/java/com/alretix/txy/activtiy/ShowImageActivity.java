/*
 * Shows car images full screen in a swipeable pager with a circle indicator. The intent extras
 * supply a serializable CarImageBean list under "List" and a start index under "position". Each
 * entry's WebImgUrl becomes a PicBean for the pager adapter, which opens on that index.
 */
package com.alretix.txy.activtiy;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorralia.ui.widget.viewpagerindicator.CirclePageIndicator;
import com.lorralia.ui.widget.viewpagerindicator.DecoratorViewPager;
import com.alretix.txy.R;
import com.alretix.txy.adapter.ImagePagerAdapter2;
import com.alretix.txy.bean.CarImageBean;
import com.alretix.txy.bean.PicBean;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends _Activity{
	@ViewInject(R.id.indicator)
	private CirclePageIndicator indicator;
	
	@ViewInject(R.id.view_pager)
	private DecoratorViewPager view_pager;
	
	@ViewInject(R.id.r_view_pager)
	private RelativeLayout r_view_pager;
	
	private ImagePagerAdapter2 pageAdapter;
	
	private List<CarImageBean> mlist =new ArrayList<CarImageBean>();
	
	private List<PicBean> mPiclist = new ArrayList<PicBean>();
	
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so the title removal and the
		// full-screen flag come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_imageview);
		super.onCreate(savedInstanceState);
		if(getIntent() != null && getIntent().getExtras()!= null){
			 mlist =(List<CarImageBean>) getIntent().getExtras().getSerializable("List");
			 position = getIntent().getExtras().getInt("position");
			 // Without extras or a list, the pager gets an empty list and position stays 0.
			 if(mlist != null){
				 for(CarImageBean cb :mlist){
					 mPiclist.add(new PicBean(cb.WebImgUrl));
				 }
			 }
		}
		initView();
	}

	private void initView(){
		pageAdapter = new ImagePagerAdapter2(mContext,mPiclist);
		view_pager.setNestedParent((ViewGroup) view_pager.getParent());
		view_pager.setAdapter(pageAdapter);
		// The indicator is bound after the adapter is set, and the start page is chosen last.
		indicator.setViewPager(view_pager);
		view_pager.setCurrentItem(position);
	}
}
