/*
 * An EditText that shrinks its text size so that its widest line fits the inner width. Any change
 * of text, width, typeface or requested size calls autoFitText. That method finds the longest line
 * and scales down from baseTextSize, the size last requested through setTextSize. It then applies
 * the result without touching baseTextSize.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.EditText;

public class AutoFitEditText extends EditText {

    /**
     * Stays false while the EditText constructor runs, because that constructor may call the
     * overridden methods before this class's fields are ready. Until the constructor finishes,
     * autoFitText returns at once.
     */
    private boolean                initialized  = false;
    private boolean                logEnabled   = false;
    /**
     * Size in pixels the text would have without fitting. Fitting always starts from it, so text
     * can grow back after it gets shorter.
     */
    private float	                   baseTextSize = getTextSize();

    public AutoFitEditText(final Context context) {
        this(context, (AttributeSet) null);
    }

    public AutoFitEditText(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialized = true;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        autoFitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        logDebug("onSizeChanged,w=" + w + ",oldw=" + oldw);
        // A change of height alone skips fitting, because the available width is the same.
        if (w != oldw) {
            autoFitText();
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        autoFitText();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        Context c = getContext();
        Resources r;

        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        // Converts the requested unit to pixels; for example, 20sp at a scaled density of 2 gives
        // 40px.
        baseTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());

        autoFitText();
    }

    private void  autoFitText() {
        if (!initialized) {
            // Do nothing.
            return;
        }
        int viewWidth  = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before the first layout the width is 0, so fitting waits for onSizeChanged.
        if (viewWidth <= 0) {
            return;
        }
        CharSequence text = getLongestLine(getText());
        logDebug("autoFit," + text.toString());
        float textSize = getFitTextSize(text, (float)viewWidth);
        // Applies the fitted size through super, so baseTextSize keeps the size the caller
        // requested.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Lays the text out with an unbounded width, so only explicit line breaks split it, then
     * returns the widest line. On a tie, the earliest line wins.
     */
    private CharSequence getLongestLine(CharSequence sequence) {
        TextPaint tp = this.getPaint();
        StaticLayout sl = new StaticLayout(sequence, tp, Integer.MAX_VALUE,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        float longestLineWidth = sl.getLineWidth(0);
        int id = 0;
        for (int i = 1; i < sl.getLineCount(); i++) {
            if (longestLineWidth < sl.getLineWidth(i)) {
                id = i;
                longestLineWidth = sl.getLineWidth(i);
            }
        }
        return sequence.subSequence(sl.getLineStart(id), sl.getLineEnd(id));
    }

    /**
     * Scales the size in proportion to the overflow and measures again until the text fits,
     * because width does not follow size exactly. For example, a base of 40px, text 500px wide and
     * 400px available gives 32px. Text that already fits, empty text included, keeps the base
     * size, so the result never exceeds it.
     */
    private float getFitTextSize(CharSequence text, float availableWidth) {
        TextPaint tp = this.getPaint();
        float oldSize = tp.getTextSize();
        float textSize = baseTextSize;
        tp.setTextSize(textSize);
        float textWidth = tp.measureText(text.toString());
        while (textWidth > availableWidth) {
            textSize = availableWidth * textSize / textWidth;
            tp.setTextSize(textSize);
            textWidth = tp.measureText(text.toString());
            logDebug("getFitTextSize,contentWidth=" + textWidth + ",availableWidth=" + availableWidth
                    + ",textSize=" + textSize);
        }
        // The paint belongs to the view, so its size is restored after measuring.
        tp.setTextSize(oldSize);
        return textSize;
    }

    private void logDebug(String message){
        if (!logEnabled) {
            return;
        } else {
            Log.i(AutoFitEditText.class.getSimpleName(), message);
        }
    }
}
