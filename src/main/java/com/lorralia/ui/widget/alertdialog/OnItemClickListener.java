/*
 * Callback for an item click, passed an object, a position and a view.
 */
package com.lorralia.ui.widget.alertdialog;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(Object obj, int position, View view);
}
