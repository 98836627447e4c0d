package com.renvozo.airvid.widget.indicator;

/** A tab title of CommonNavigator. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
