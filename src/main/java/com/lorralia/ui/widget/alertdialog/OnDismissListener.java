/*
 * Callback invoked on dismissal with an untyped object argument.
 */
package com.lorralia.ui.widget.alertdialog;

public interface OnDismissListener {
    public void onDismiss(Object obj);
}
