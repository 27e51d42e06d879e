package com.lorralia.ui.widget.viewpagerindicator;

/**
 * Supplies an icon resource for each page.
 */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
