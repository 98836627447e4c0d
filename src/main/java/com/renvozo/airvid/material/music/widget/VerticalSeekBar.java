/*
 * Turns a horizontal SeekBar upright. It swaps width and height when measuring and sizing, rotates
 * the canvas before drawing, and maps touches from the vertical position itself. The listener is
 * also kept here because onTouchEvent calls its start and stop tracking methods directly.
 */
package com.renvozo.airvid.material.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A SeekBar standing upright: the bottom is 0, the top the maximum. */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with the specs swapped and then swapping the result lets the parent see a tall
        // bar while the base class lays out a wide one.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees turns the base class's left-to-right track into bottom-to-top.
        // The translate by the negative height moves the rotated drawing back inside the view.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Math.max keeps a zero height, before the first layout, from dividing by zero.
                int height = Math.max(1, getHeight());
                // Progress runs from y 0 at the top, which gives max, to y equal to the height,
                // which gives 0. For example, with max 100, height 200 and y 50, the progress is
                // 100 - 25 = 75. Touches past either edge rely on setProgress clamping.
                setProgress(getMax() - (int) (getMax() * event.getY() / height));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
