/*
 * Geometry is fixed at construction: the track runs from x to x + length at height y, with ticks
 * spaced so the first sits at leftX and the last at rightX. A Thumb's x is snapped to these ticks
 * through the two nearest-tick methods. draw paints either a bitmap stretched over the track or
 * the line with its ticks.
 */
package com.renvozo.airvid.widget.rangebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The track of a RangeBar: a line (or stretched image) from leftX over length, with tickCount
 * evenly spaced ticks that the thumbs snap to.
 */
class Bar {
    private final float leftX;
    private final float rightX;
    private final float y;
    private final int tickCount;
    private final float tickDistance;
    private final float tickHalfHeight;
    private final float weight;
    private final Bitmap image;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Bar(Context context, float x, float y, float length, int tickCount, float tickHeight,
        float barWeight, int barColor, int barImage) {
        this.leftX = x;
        this.rightX = x + length;
        this.y = y;
        this.tickCount = tickCount;
        // One tick or fewer uses the whole length as spacing, avoiding a division by zero; 5 ticks
        // over 200 px are 50 px apart.
        this.tickDistance = tickCount > 1 ? length / (tickCount - 1) : length;
        this.tickHalfHeight = tickHeight / 2f;
        this.weight = barWeight;
        // -1 means no image, and only then are the line and ticks drawn.
        this.image = barImage == -1 ? null : BitmapFactory.decodeResource(context.getResources(), barImage);
        paint.setColor(barColor);
        paint.setStrokeWidth(barWeight);
    }

    float getLeftX() {
        return leftX;
    }

    float getRightX() {
        return rightX;
    }

    int getNearestTickIndex(Thumb thumb) {
        // Rounds to the closest tick, then clamps into 0..tickCount-1 so a thumb dragged past an
        // end snaps to the end tick: leftX 10, spacing 50 and x 140 give round(2.6) = 3.
        int index = Math.round((thumb.getX() - leftX) / tickDistance);
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    float getNearestTickCoordinate(Thumb thumb) {
        return leftX + getNearestTickIndex(thumb) * tickDistance;
    }

    void draw(Canvas canvas) {
        if (image != null) {
            // The bitmap is scaled into a rectangle weight tall centred on y, and no ticks are
            // drawn.
            canvas.drawBitmap(image, null, new RectF(leftX, y - weight / 2f, rightX, y + weight / 2f), null);
            return;
        }
        canvas.drawLine(leftX, y, rightX, y, paint);
        for (int i = 0; i < tickCount; i++) {
            float tickX = leftX + i * tickDistance;
            canvas.drawLine(tickX, y - tickHalfHeight, tickX, y + tickHalfHeight, paint);
        }
    }
}
