/*
 * Steals touches that fall outside a vertical band set through setInterceptRange before its
 * children see them, while touches inside the band go through normal RelativeLayout dispatch.
 */
package com.renvozo.airvid.edit.timeline.sort;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TimelineSortRootView extends RelativeLayout {

    /**
     * Both are 0 until setInterceptRange runs, so the band is only the row y = 0 and nearly every
     * touch is intercepted.
     */
    private int interceptTop;
    private int interceptHeight;

    public TimelineSortRootView(Context context) {
        super(context);
    }

    public TimelineSortRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineSortRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Touches above or below the [top, top + height] band are intercepted by this view.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both ends are inclusive. With top 200 and height 300, y values of 150 or 520 are
        // intercepted, and any y from 200 to 500 reaches the children.
        boolean yOutOfInterceptRange = ev.getY() < interceptTop || ev.getY() > interceptTop + interceptHeight;
        return yOutOfInterceptRange || super.onInterceptTouchEvent(ev);
    }

    public void setInterceptRange(int top, int height) {
        this.interceptTop = top;
        this.interceptHeight = height;
    }
}
