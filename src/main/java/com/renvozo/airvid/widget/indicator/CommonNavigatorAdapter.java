/*
 * Subclasses supply the tabs and the indicator; notifyDataSetChanged rebuilds the navigator that
 * CommonNavigator.setAdapter attached, and does nothing before one is attached.
 */
package com.renvozo.airvid.widget.indicator;

import android.content.Context;

/** Gives CommonNavigator its tab count, titles and indicator. */
public abstract class CommonNavigatorAdapter {
    CommonNavigator navigator;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    public void notifyDataSetChanged() {
        if (navigator != null) {
            navigator.rebuild();
        }
    }
}
