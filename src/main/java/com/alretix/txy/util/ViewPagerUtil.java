/*
 * Auto-advances a ViewPager every three seconds through a self-reposting Runnable on a Handler.
 * setup attaches a _PagerAdapter and a TabPageIndicator, start begins or restarts the cycle, and
 * stop cancels it.
 */
package com.alretix.txy.util;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorralia.ui.widget.viewpagerindicator.TabPageIndicator;
import com.alretix.txy.adapter._PagerAdapter;

import java.util.List;

public class ViewPagerUtil {

    private static final long SCROLL_DELAY = 3000;

    /**
     * new Handler() binds to the Looper of the thread that builds this object, so construct it on
     * the UI thread.
     */
    private Handler handler = new Handler();
    private ViewPager pager;

    private Runnable autoScroll = new Runnable() {
        public void run() {
            int currentItem = pager.getCurrentItem();

            if (pager.getAdapter() != null) {
                int maxItems = pager.getAdapter().getCount();
                if (maxItems != 0) {
                    // The modulo wraps back to the start: with 3 pages and current item 2, (2+1)%3
                    // = 0.
                    int nextItem = (currentItem + 1) % maxItems;
                    pager.setCurrentItem(nextItem, true);
                } else {
                    pager.setCurrentItem(0, true);
                }
                // The Runnable reposts itself only while an adapter is set, so with a null adapter
                // the cycle ends after one run.
                handler.postDelayed(this, SCROLL_DELAY);
            }
        }
    };

    public ViewPagerUtil(ViewPager pager) {
        this.pager = pager;
    }

    public void stop() {
        handler.removeCallbacks(autoScroll);
    }

    public void start() {
        // Removes any pending run first, so repeated starts never run two chains at once.
        handler.removeCallbacks(autoScroll);
        handler.postDelayed(autoScroll, SCROLL_DELAY);
    }

    public void setup(final TabPageIndicator indicator, List<String> titles, List<View> views) {
        _PagerAdapter adapter = new _PagerAdapter(titles, views);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
    }
}
