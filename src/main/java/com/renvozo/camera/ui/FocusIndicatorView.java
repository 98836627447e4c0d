/*
 * The focus callbacks only change the ring's colour or visibility and then invalidate.
 * setFocusPosition and resetFocusPosition store the centre without redrawing, so a new position
 * shows on the next invalidate, such as the following focus callback. A negative coordinate
 * centres the ring on that axis.
 */
package com.renvozo.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The preview's own focus indicator: a ring at the focus point, white while focusing, green on
 * success and red on failure, gone when cancelled.
 */
public class FocusIndicatorView extends View implements FocusIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 marks no position, which centres the ring.
     */
    private float x = -1;
    private float y = -1;
    private boolean shown;

    public FocusIndicatorView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 px and not scaled by density.
        paint.setStrokeWidth(4);
    }

    private void show(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onFocusStart() {
        shown = true;
        show(Color.WHITE);
    }

    @Override
    public void onFocusSuccess() {
        // Success and failure leave shown unchanged, so nothing appears unless onFocusStart came
        // first.
        show(Color.GREEN);
    }

    @Override
    public void onFocusFail() {
        show(Color.RED);
    }

    @Override
    public void cancelFocus() {
        shown = false;
        invalidate();
    }

    @Override
    public void setFocusPosition(float x, float y, int width, int height, boolean focusSuccess) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void resetFocusPosition() {
        x = -1;
        y = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown) {
            float cx = x < 0 ? getWidth() / 2f : x;
            float cy = y < 0 ? getHeight() / 2f : y;
            // The radius is a fixed 60 px.
            canvas.drawCircle(cx, cy, 60, paint);
        }
    }
}
