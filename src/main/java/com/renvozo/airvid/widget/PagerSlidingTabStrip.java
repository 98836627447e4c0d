/*
 * setViewPager rebuilds the row with one equal-width TextView per adapter page, and clicking a tab
 * selects its page. It also adds a page listener that marks the matching tab selected and passes
 * the position on to the listener from setOnPageChangeListener. The pager needs an adapter before
 * setViewPager is called.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tabs, one per page title of a ViewPager; a tab shows its page and page changes reach the listener. */
public class PagerSlidingTabStrip extends LinearLayout {
    private ViewPager.OnPageChangeListener delegate;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager pager) {
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 splits the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setSelected(i == position);
                }
                if (delegate != null) {
                    // Only onPageSelected reaches the delegate; scroll and scroll-state callbacks
                    // are not forwarded.
                    delegate.onPageSelected(position);
                }
            }
        });
        if (getChildCount() > 0) {
            // Marks the current page's tab at setup, since onPageSelected fires only on later
            // changes. The current item must be within the tab count.
            getChildAt(pager.getCurrentItem()).setSelected(true);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }
}
