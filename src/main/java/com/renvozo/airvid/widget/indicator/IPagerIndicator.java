package com.renvozo.airvid.widget.indicator;

import android.view.View;

/** The mark under the selected tab of CommonNavigator. */
public interface IPagerIndicator {
    void onPageSelected(View selectedTitle);
}
