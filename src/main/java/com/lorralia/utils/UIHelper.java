/*
 * Shortcuts for showing a short toast and for inflating a layout without a parent.
 */
package com.lorralia.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class UIHelper {

	public static void makeToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static View inflater(Context context, int layoutId) {
		// With a null root the view comes back unattached, and its root layout_ attributes are not
		// turned into LayoutParams.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}
}
