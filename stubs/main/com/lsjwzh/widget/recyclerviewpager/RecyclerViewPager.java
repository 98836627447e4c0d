// Stand-in for com.lsjwzh:recyclerviewpager's RecyclerViewPager (not served): a RecyclerView whose
// flings and drags settle on one page, the item nearest the centre.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewPager extends RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    /** The adapter position of the page the pager has settled on (nearest the centre), or -1. */
    public int getCurrentPosition() {
        LayoutManager layoutManager = getLayoutManager();
        View page = layoutManager == null ? null : snapHelper.findSnapView(layoutManager);
        return page == null ? NO_POSITION : getChildAdapterPosition(page);
    }
}
