package com.renvozo.airvid.widget.rangebar;

import android.graphics.Canvas;
import android.graphics.Paint;

/** The line of a RangeBar between its two thumbs, and the progress drawn over it from the left thumb. */
class ConnectingLine {
    private final float y;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ConnectingLine(float y, float weight, int lineColor, int progressColor) {
        this.y = y;
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(weight);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(weight);
    }

    void draw(Canvas canvas, Thumb leftThumb, Thumb rightThumb) {
        canvas.drawLine(leftThumb.getX(), y, rightThumb.getX(), y, linePaint);
    }

    /** progress is the distance from the left thumb, in pixels. */
    void drawProgress(Canvas canvas, Thumb leftThumb, float progress) {
        canvas.drawLine(leftThumb.getX(), y, leftThumb.getX() + progress, y, progressPaint);
    }
}
