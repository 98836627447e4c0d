/*
 * A RelativeLayout that reports touches to an optional TouchCallback without changing how they are
 * dispatched. The callback runs from the intercept check, before the event reaches any child.
 */
package com.renvozo.airvid.material.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchRelativeLayout extends RelativeLayout {

    private TouchCallback touchCallback;

    public TouchRelativeLayout(Context context) {
        super(context);
    }

    public TouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This runs for every event of a gesture that the parent still checks, so onTouch2 can
        // fire many times during one drag.
        if (touchCallback != null) {
            touchCallback.onTouch2();
        }
        // Returning the superclass result keeps interception unchanged, so children still get
        // their touches.
        return super.onInterceptTouchEvent(ev);
    }

    public interface TouchCallback {
        void onTouch2();
    }

    public void setTouchCallBack(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }
}
