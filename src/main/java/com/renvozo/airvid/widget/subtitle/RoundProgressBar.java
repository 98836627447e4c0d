/*
 * Exposes the round progress bar through ProgressDisplay; setProgress always requests a posted
 * redraw, and setVisibility is satisfied by View's own method.
 */
package com.renvozo.airvid.widget.subtitle;

import android.content.Context;
import android.util.AttributeSet;

public class RoundProgressBar extends ScanRoundProgressBar implements ProgressDisplay {

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setProgress(int progress) {
        // Passing false makes setProgress2 use postInvalidate, which can be called off the UI
        // thread.
        setProgress2(progress, false);
    }
}
