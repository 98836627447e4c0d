/*
 * Holds two ThumbView children whose values lie on a scale of tickCount steps. onLayout turns each
 * value into a pixel offset along the track left after both thumb widths, and onDraw fills the gap
 * between the thumbs. A touch picks a thumb on ACTION_DOWN. ACTION_MOVE turns the finger x into a
 * value, clamps it against the other thumb, stores it through setRange and reports it. ACTION_UP
 * or ACTION_CANCEL reports the final range.
 */
package com.renvozo.airvid.widget.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Picks a range [start, end] out of tickCount with two thumbs; the span stays between minCount and
 * maxCount. Reports presses, each change while dragging, and the end of a drag.
 */
public class RangeSlider extends ViewGroup {
    private final ThumbView leftThumb, rightThumb;
    private final Paint rangePaint = new Paint();
    /**
     * tickCount is the divisor in toX, so setTickCount keeps it at least 1.
     */
    private long tickCount = 1, maxCount = 1, minCount;
    /**
     * 0 is the left thumb, 1 the right, -1 none being dragged.
     */
    private int pressedIndex = -1;
    private OnRangeChangeListener listener;

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroup skips onDraw by default; clearing the flag lets the range fill be drawn.
        setWillNotDraw(false);
        // 12 dp in pixels, for example 24 at density 2.
        int w = (int) (12 * context.getResources().getDisplayMetrics().density);
        leftThumb = new ThumbView(context, w, new ColorDrawable(0xFF7171F0));
        rightThumb = new ThumbView(context, w, new ColorDrawable(0xFF7171F0));
        addView(leftThumb);
        addView(rightThumb);
        rangePaint.setColor(0x407171F0);
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    public void setTickCount(long tickCount) {
        this.tickCount = Math.max(1, tickCount);
    }

    public void setMaxCount(long maxCount) {
        this.maxCount = maxCount;
    }

    public void setMinCount(long minCount) {
        this.minCount = minCount;
    }

    public void setRange(long start, long end) {
        // Values are stored as given, without clamping; the layout that requestLayout brings about
        // is what moves the thumbs.
        leftThumb.setValue(start);
        rightThumb.setValue(end);
        requestLayout();
    }

    private int trackWidth() {
        // Width minus both thumbs, at least 1 so the drag math never divides by zero: 324 with two
        // 12 px thumbs gives 300.
        return Math.max(1, getWidth() - leftThumb.getMeasuredWidth() - rightThumb.getMeasuredWidth());
    }

    private int toX(long value) {
        // Multiplying before dividing keeps precision: on a 300 px track with tickCount 100, value
        // 25 maps to 75.
        return (int) (value * trackWidth() / tickCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lw = leftThumb.getMeasuredWidth();
        int lx = toX(leftThumb.getValue());
        // The right thumb's offset starts after the left thumb's width, so equal values never
        // overlap: with 12 px thumbs, values 25 and 50 put the thumbs at 75 and 162.
        int rx = lw + toX(rightThumb.getValue());
        leftThumb.layout(lx, 0, lx + lw, b - t);
        rightThumb.layout(rx, 0, rx + rightThumb.getMeasuredWidth(), b - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(leftThumb.getRight(), 0, rightThumb.getLeft(), getHeight(), rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The right thumb is tested first, so it wins where both overlap.
                pressedIndex = rightThumb.containsPoint(x, (int) event.getY()) ? 1 : leftThumb.containsPoint(x, (int) event.getY()) ? 0 : -1;
                // Returning false on ACTION_DOWN means the rest of the gesture is not delivered
                // here.
                if (pressedIndex == -1) return false;
                (pressedIndex == 0 ? leftThumb : rightThumb).setPressed(true);
                if (listener != null) listener.onThumbPressed(pressedIndex);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedIndex == -1) return false;
                long start = leftThumb.getValue(), end = rightThumb.getValue();
                if (pressedIndex == 0) {
                    // The finger is taken as the thumb's centre. Bounds are end - maxCount (not
                    // below 0) and end - minCount; the lower bound wins a conflict. With tickCount
                    // 100, track 300, 12 px thumbs and x 96, v is 90 * 100 / 300 = 30. With end
                    // 50, minCount 10 and maxCount 30, start stays at 30.
                    long v = (x - leftThumb.getMeasuredWidth() / 2) * tickCount / trackWidth();
                    start = Math.max(Math.max(0, end - maxCount), Math.min(v, end - minCount));
                } else {
                    // The left thumb's width is also removed, matching onLayout. The bounds are
                    // start + minCount and the smaller of tickCount and start + maxCount, the
                    // upper bound winning a conflict: x 174 gives v 52, kept with start 30.
                    long v = (x - leftThumb.getMeasuredWidth() - rightThumb.getMeasuredWidth() / 2) * tickCount / trackWidth();
                    end = Math.min(Math.min(tickCount, start + maxCount), Math.max(v, start + minCount));
                }
                setRange(start, end);
                // This is reported on every move, even when clamping leaves the values unchanged.
                if (listener != null) listener.onRangeChanged(this, start, end);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedIndex == -1) return false;
                (pressedIndex == 0 ? leftThumb : rightThumb).setPressed(false);
                if (listener != null) {
                    listener.onThumbReleased(pressedIndex);
                    // The values reported are the stored ones, that is the last clamped pair.
                    listener.onRangeEnd(this, leftThumb.getValue(), rightThumb.getValue());
                }
                pressedIndex = -1;
                return true;
        }
        return false;
    }

    public interface OnRangeChangeListener {
        void onThumbPressed(int index);

        void onThumbReleased(int index);

        void onRangeChanged(RangeSlider view, long startCount, long endCount);

        void onRangeEnd(RangeSlider view, long startCount, long endCount);
    }
}
