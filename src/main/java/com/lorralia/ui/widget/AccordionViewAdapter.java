/*
 * Base adapter for an accordion list. Subclasses build a header and a content view per position
 * from the given list, while the base supplies the count, item lookup and default expand and
 * collapse handling.
 */
package com.lorralia.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AccordionViewAdapter<T> {
	
	protected Context context;
	protected List<T> list;
	
	
	public AccordionViewAdapter(Context context,List<T> list) {
		this.context = context;
		this.list =list;
	}
	
	
	public abstract View  getHeaderView(int pos,ViewGroup parent);
	
	public abstract View  getContentView(int pos,ViewGroup parent);
	
	public int getVisibility(int pos){return View.VISIBLE;}
	
	public int getCount(){
		return list.size();
	}
	
	public T getItem(int pos){
		return list.get(pos);
	}
	
	/**
	 * Assumes the header's parent holds the content view at child index 1.
	 */
	public void onExpanded(int pos,View headerView){
		ViewGroup pv = (ViewGroup) headerView.getParent();
		View content = pv.getChildAt(1);
		content.setVisibility(View.VISIBLE);
	}
	
	public void onCollapsed(int pos,View headerView){
		ViewGroup pv = (ViewGroup) headerView.getParent();
		View content = pv.getChildAt(1);
		content.setVisibility(View.GONE);
	}

}
