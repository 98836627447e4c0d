/*
 * Two aliases over BaseViewPager: setCurrentPage calls setCurrentItem, and addPageChangeListener
 * calls addOnPageChangeListener.
 */
package com.renvozo.airvid.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/** The timeline screen's pager of clip pages. */
public class SlowerViewPager extends BaseViewPager {

    public SlowerViewPager(Context context) {
        super(context);
    }

    public SlowerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPage(int position, boolean smoothScroll) {
        setCurrentItem(position, smoothScroll);
    }

    public void addPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }
}
