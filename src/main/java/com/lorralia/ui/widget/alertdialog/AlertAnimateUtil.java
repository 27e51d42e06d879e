/*
 * Maps a dialog gravity to its enter or exit animation resource, returning -1 for anything but
 * exact CENTER or BOTTOM. For example, BOTTOM | CENTER_HORIZONTAL yields -1.
 */
package com.lorralia.ui.widget.alertdialog;

import android.view.Gravity;

import com.lorralia.library.R;

public class AlertAnimateUtil  {

    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean animIn){
        int animResId = INVALID;
        switch (gravity) {
            case Gravity.CENTER:
                animResId = animIn ?  R.anim.fade_in_center : R.anim.fade_out_center;
                break;
            case Gravity.BOTTOM:
                animResId = animIn ?  R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }

        return animResId;
    }
}
