/*
 * Callback for a pager item click, giving its URL and position.
 */
package com.alretix.txy.listener;

public interface OnPagerListener {
	public void onPagerClicked(String url, int position);
}
