/*
 * Adds nothing to ViewPager beyond the code constructor and the one used when inflating from XML.
 */
package com.renvozo.airvid.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

/**
 * The ViewPager of the album's tabs.
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
