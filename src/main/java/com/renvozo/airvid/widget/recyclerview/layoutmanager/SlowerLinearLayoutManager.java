/*
 * Replaces smoothScrollToPosition with a LinearSmoothScroller whose time per pixel comes from
 * MILLISECONDS_PER_INCH and the screen dpi. The scroller is aimed at the given position and then
 * started.
 */
package com.renvozo.airvid.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/** A list layout manager whose smooth scrolls run at a third of the usual speed. */
public class SlowerLinearLayoutManager extends BaseLinearLayoutManager {
    /** Milliseconds per inch; the support library's default is 25. */
    private static final float MILLISECONDS_PER_INCH = 75f;

    public SlowerLinearLayoutManager(Context context) {
        // The one-argument form lays out vertically and not reversed.
        this(context, VERTICAL, false);
    }

    public SlowerLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is milliseconds per pixel: at 320 dpi it is 75 / 320 ≈ 0.23, so 1000 px
                // takes about 235 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
