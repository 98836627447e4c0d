/*
 * A RelativeLayout that tells a listener whenever a touch passes through it, without consuming the
 * touch.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class GuideViewGroup extends RelativeLayout {

    private OnDismissTipsListener dismissListener;

    public GuideViewGroup(Context context) {
        super(context);
    }

    public GuideViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs for each event checked for interception, so one gesture can call onDismissTips
        // several times. Returning super's result lets the children still receive the touch.
        if (dismissListener != null) {
            dismissListener.onDismissTips();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnDismissTipsListener(OnDismissTipsListener listener) {
        dismissListener = listener;
    }

    public interface OnDismissTipsListener {
        void onDismissTips();
    }
}
