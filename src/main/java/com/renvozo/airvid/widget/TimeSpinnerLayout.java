package com.renvozo.airvid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The preview area of the subtitle screen, which is also a time spinner: while it is enabled, a
 * horizontal drag over it (that no child takes) tells the listener the offset, in preview widths from where the drag
 * began.
 */
public class TimeSpinnerLayout extends FrameLayout {

    public interface TimeSpinnerListener {
        void onSpinStart();

        void onSpin(float offset);

        void onSpinEnd();
    }

    private TimeSpinnerListener listener;
    private boolean spinnerEnable;
    private float downX;

    public TimeSpinnerLayout(Context context) {
        super(context);
    }

    public TimeSpinnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeSpinnerListener(TimeSpinnerListener listener) {
        this.listener = listener;
    }

    public void setTimeSpinnerEnable(boolean enable) {
        spinnerEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!spinnerEnable || listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                listener.onSpinStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (getWidth() > 0) {
                    listener.onSpin((event.getX() - downX) / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onSpinEnd();
                return true;
            default:
                return true;
        }
    }
}
