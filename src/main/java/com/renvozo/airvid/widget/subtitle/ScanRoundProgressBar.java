/*
 * Draws a filled circle and, over it, a filled pie wedge whose sweep grows with a progress of 0 to
 * 100, starting at a start angle of 270 degrees by default. When inflated from XML, stroke width,
 * start angle and both colors come from styled attributes, otherwise the defaults apply. The
 * circle's center, radius and arc bounds are computed on the first draw from the view's width and
 * then cached, so later size changes do not move them.
 */
package com.renvozo.airvid.widget.subtitle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.airvid.R;

public class ScanRoundProgressBar extends View {
    static final String TAG = ScanRoundProgressBar.class.getSimpleName();
    private static final int DEFAULT_STROKE_WIDTH = 3;
    private static final float DEFAULT_START_ANGLE = 270.0f;
    private static final int DEFAULT_PROGRESS_COLOR = 0x59000000;
    private static final int DEFAULT_TEXT_COLOR = 0xffffffff;
    private static final int MAX_PROGRESS = 100;

    private int center = 0;
    private int radius;
    private int progress;
    private float strokeWidth = DEFAULT_STROKE_WIDTH;
    private float startAngle = DEFAULT_START_ANGLE;
    private int progressColor = DEFAULT_PROGRESS_COLOR;
    private int textColor = DEFAULT_TEXT_COLOR;

    private Paint circlePaint;
    private Paint arcPaint;
    private RectF arcBounds;

    public ScanRoundProgressBar(Context context) {
        this(context, null);
    }

    public ScanRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
            // indices into R.styleable.RoundProgressBar
            strokeWidth = ta.getDimensionPixelSize(3, DEFAULT_STROKE_WIDTH);
            startAngle = ta.getFloat(5, DEFAULT_START_ANGLE);
            progressColor = ta.getColor(1, DEFAULT_PROGRESS_COLOR);
            textColor = ta.getColor(4, DEFAULT_TEXT_COLOR);
            ta.recycle();
        }

        // The background circle uses the progress color and the wedge uses the text color.
        circlePaint = new Paint();
        circlePaint.setColor(progressColor);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setFilterBitmap(true);

        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(textColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A center of 0 marks the geometry as not yet computed. With width 100 and stroke 3,
        // center is 50 and radius is (int) 48.5 = 48. Only the width is read, so the circle sits
        // at (center, center) and assumes a square view.
        if (center == 0) {
            center = getWidth() / 2;
            radius = (int) (center - strokeWidth / 2);
        }
        // Built once from the cached center and radius; for the example above the bounds run from
        // 2 to 98 on both axes.
        if (arcBounds == null) {
            arcBounds = new RectF(center - radius, center - radius,
                    center + radius, center + radius);
        }
        //绘制整个圆形背景
        canvas.drawCircle(center, center, radius, circlePaint);

        //绘制进度
        float sweep = progress * 360f / MAX_PROGRESS;
        // Progress 25 gives a sweep of 25 * 360 / 100 = 90 degrees; a zero sweep is skipped rather
        // than drawn.
        if (progress != 0) {
            canvas.drawArc(arcBounds, startAngle, sweep, true, arcPaint);
        }
    }

    public void setProgress2(int progress, boolean immediately) {
        // Only the upper bound is clamped, so 150 becomes 100 while a negative value is kept.
        this.progress = progress > 100 ? 100 : progress;
        if (!immediately) {
            postInvalidate();
        } else {
            invalidate();
        }
    }
}
