/*
 * Callback reporting which list position an item action was taken on.
 */
package com.alretix.txy.listener;

public interface OnItemOptionListener {
	public void onItemoption(int position);
}
