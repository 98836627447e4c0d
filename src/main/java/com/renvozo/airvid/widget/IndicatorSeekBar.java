/*
 * Registers itself as its own SeekBar listener at construction. It forwards each progress, start
 * and stop event to a separate OnIndicatorSeekBarChangeListener and adds the thumb position to
 * progress events. An outside call to setOnSeekBarChangeListener would replace the bar as listener
 * and end all forwarding.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A SeekBar that reports each progress with the thumb's x offset, for a label that follows the thumb. */
public class IndicatorSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private OnIndicatorSeekBarChangeListener onIndicatorSeekBarChangeListener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public OnIndicatorSeekBarChangeListener getOnIndicatorSeekBarChangeListener() {
        return onIndicatorSeekBarChangeListener;
    }

    public void setOnIndicatorSeekBarChangeListener(OnIndicatorSeekBarChangeListener listener) {
        onIndicatorSeekBarChangeListener = listener;
    }

    /** The thumb centre's x, relative to this bar's left edge. */
    public float getIndicatorOffset() {
        // The thumb travels only across the width that lies inside the paddings.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // With width 500, paddings of 20, max 100 and progress 25: 20 + 460 × 0.25 = 135. The
        // float cast avoids integer division, and a max of 0 places the offset at the left
        // padding.
        return getPaddingLeft() + (getMax() > 0 ? width * (float) getProgress() / getMax() : 0f);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser flag is not passed on, so progress set from code reports the same way as a
        // drag.
        if (onIndicatorSeekBarChangeListener != null) onIndicatorSeekBarChangeListener.onProgressChanged(seekBar, progress, getIndicatorOffset());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (onIndicatorSeekBarChangeListener != null) onIndicatorSeekBarChangeListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (onIndicatorSeekBarChangeListener != null) onIndicatorSeekBarChangeListener.onStopTrackingTouch(seekBar);
    }

    public interface OnIndicatorSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, float indicatorOffset);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
