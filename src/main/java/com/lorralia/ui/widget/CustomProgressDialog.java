/*
 * Small square loading dialog with an animated image and an optional message, sized in
 * density-independent units and cancelable by back press or an outside touch. Both constructors
 * build the view at once, so setContentText and setDismissOnTouchOutside can be chained right
 * after construction.
 */
package com.lorralia.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.library.R;
import com.lorralia.utils.StringUtil;

@SuppressLint("NewApi")
public class CustomProgressDialog extends Dialog {
	
	private float deviceDensity;
	private ImageView mProgressIV;
	private TextView mContentsText;
	

	public CustomProgressDialog(Context context) {
		super(context, R.style.horae_dialog);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.deviceDensity = dm.density;
		setCustomView(null);
	}

	public CustomProgressDialog(Context context, String contents){
		super(context, R.style.horae_dialog);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.deviceDensity = dm.density;
		setCustomView(contents);
	}

	public CustomProgressDialog setContentText(String text) {
		mContentsText.setText(text);
		return this;
	}
	
	public void setCustomView(String contents) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.base_progress_dialog, null);
		mContentsText = (TextView) view.findViewById(R.id.t_dialog_content);
		// An empty or null message leaves the layout's own text in place.
		if(!StringUtil.isEmpty(contents)){
			mContentsText.setText(contents);
		}
		mProgressIV = (ImageView) view.findViewById(R.id.i_progress);
		mProgressIV.setImageResource(R.anim.dialog_loading);
		
		final AnimationDrawable animationDrawable = (AnimationDrawable) mProgressIV.getDrawable();
		// The animation is started from a posted runnable so it runs after the view is attached to
		// a window.
		mProgressIV.post(new Runnable() {
		  @Override
		  public void run() {
		    animationDrawable.start();
		  }
		});
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		// 130 units are scaled by density, so a density of 2.0 gives 130 × 2.0 = 260 pixels per
		// side.
		super.setContentView(view, new ViewGroup.LayoutParams(
				(int) (130 * deviceDensity), (int) (130 * deviceDensity)));
	}
	
	public CustomProgressDialog setDismissOnTouchOutside(boolean flag) {
		this.setCanceledOnTouchOutside(flag);
		return this;
	}
}
