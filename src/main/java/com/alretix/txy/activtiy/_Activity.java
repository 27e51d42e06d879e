/*
 * Base activity that adds a shared title bar on top of BaseActivity. initWidgetProperty looks up
 * the title bar views by id into protected fields that subclasses use, and initWidgetEvent wires
 * the back image to goBack. The event step reads imgBack, so it has to run after the property
 * step.
 */
package com.alretix.txy.activtiy;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorralia.framework.BaseActivity;
import com.alretix.txy.R;

public class _Activity extends BaseActivity
{
	/*===============TitleBar==============*/
	protected ImageView imgBack;
	protected Button btn_right_func;
	protected Button btn_left_func;
	protected TextView tv_service_title;
	protected RelativeLayout r_title_right;
	protected RelativeLayout r_tilte_right_2;
	protected RelativeLayout r_left_func;
	protected ImageView img_right;
	@Override
	protected void initWidgetProperty()
	{
		// Runs the parent's lookups first. Each findViewById below yields null when the current
		// layout has no view with that id.
		super.initWidgetProperty();
		/*====================TitleBar=======================*/
		imgBack = (ImageView) findViewById(R.id.img_title_bar_back);
		img_right = (ImageView) findViewById(R.id.img_right);
		tv_service_title = (TextView) findViewById(R.id.tv_title_bar_title);
		btn_left_func = (Button) findViewById(R.id.btn_title_bar_left_func);
		btn_right_func = (Button) findViewById(R.id.btn_right_func);
		r_title_right = (RelativeLayout) findViewById(R.id.r_title_right);
		r_tilte_right_2 = (RelativeLayout) findViewById(R.id.r_tilte_right_2);
		r_left_func = (RelativeLayout) findViewById(R.id.r_left_func);
	}
	@Override
	protected void initWidgetEvent()
	{
		super.initWidgetEvent();
		// Skipped when the layout has no back image, since imgBack is then null.
		if(imgBack !=null)
		{
			imgBack.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// 返回
					goBack();
				}
			});
		}
	}
}
