package com.renvozo.airvid.base.listener;

import android.support.v4.view.ViewPager;

/** A pager listener with empty callbacks, for callers that need only some. */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
