/*
 * Draws one filled circle under the title last passed to onPageSelected, centred on that title's
 * horizontal middle. Each setter stores its value and calls invalidate, so onDraw runs again with
 * it.
 */
package com.renvozo.airvid.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A dot under the selected tab. */
public class SimpleDotPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleRadius;
    private View selectedTitle;

    public SimpleDotPagerIndicator(Context context) {
        super(context);
    }

    public void setColors(Integer... colors) {
        // Only the first colour is used; a call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        paint.setColor(colors[0]);
        invalidate();
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }

    @Override
    public void onPageSelected(View selectedTitle) {
        this.selectedTitle = selectedTitle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a title has been selected.
        if (selectedTitle != null) {
            float x = selectedTitle.getLeft() + selectedTitle.getWidth() / 2f;
            // The centre sits two radii above the bottom edge, so the dot ends one radius above
            // it: height 40 and radius 4 give a centre at 32, spanning 28 to 36.
            canvas.drawCircle(x, getHeight() - circleRadius * 2, circleRadius, paint);
        }
    }
}
