/*
 * Holds a thumb's fixed y, images, colours and hit size, plus a mutable x and two flags, pressed
 * and checked. The hit size comes from the normal image when there is one and no positive radius
 * was given; otherwise it comes from the radius. draw uses the pressed image or paint whenever
 * either flag is set.
 */
package com.renvozo.airvid.widget.rangebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One thumb of a RangeBar: an image (or, without one, a circle) centred on (x, y). Pressed or
 * checked, it shows its pressed image and colour; touches within its half width plus the expand
 * area hit it.
 */
class Thumb {
    /**
     * Used when the given radius is zero or less; 14 dp is 28 px at density 2.
     */
    private static final float DEFAULT_RADIUS_DP = 14f;

    private final float y;
    private final Bitmap imageNormal;
    private final Bitmap imagePressed;
    private final float radius;
    private final float halfWidth;
    private final float halfHeight;
    private final float expandArea;
    private final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintPressed = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x;
    private boolean pressed;
    private boolean checked;

    Thumb(Context context, float y, int colorNormal, int colorPressed, float radius,
          int imageNormalRes, int imagePressedRes, boolean checked, float expandArea) {
        this.y = y;
        this.checked = checked;
        this.expandArea = expandArea;
        imageNormal = imageNormalRes == -1 ? null : BitmapFactory.decodeResource(context.getResources(), imageNormalRes);
        Bitmap pressedImage = imagePressedRes == -1 ? null : BitmapFactory.decodeResource(context.getResources(), imagePressedRes);
        // Without a pressed image the normal one serves both states, so highlighting shows no
        // change.
        imagePressed = pressedImage != null ? pressedImage : imageNormal;
        float density = context.getResources().getDisplayMetrics().density;
        this.radius = radius > 0 ? radius : DEFAULT_RADIUS_DP * density;
        // This tests the radius parameter, not the field with its default, so a positive radius
        // sets the hit size even when an image is drawn.
        if (imageNormal != null && radius <= 0) {
            halfWidth = imageNormal.getWidth() / 2f;
            halfHeight = imageNormal.getHeight() / 2f;
        } else {
            halfWidth = this.radius;
            halfHeight = this.radius;
        }
        paintNormal.setColor(colorNormal);
        paintPressed.setColor(colorPressed);
    }

    float getHalfWidth() {
        return halfWidth;
    }

    float getX() {
        return x;
    }

    void setX(float x) {
        this.x = x;
    }

    boolean isPressed() {
        return pressed;
    }

    void press() {
        pressed = true;
    }

    void release() {
        pressed = false;
    }

    void check() {
        checked = true;
    }

    void uncheck() {
        checked = false;
    }

    boolean isInTargetZone(float touchX, float touchY) {
        // The hit area is a box, not a circle: with a half width of 14 and an expand area of 10, a
        // touch up to 24 px from the centre on each axis counts.
        return Math.abs(touchX - x) <= halfWidth + expandArea && Math.abs(touchY - y) <= halfHeight + expandArea;
    }

    void draw(Canvas canvas) {
        // A checked thumb stays highlighted after release.
        boolean highlighted = pressed || checked;
        Bitmap image = highlighted ? imagePressed : imageNormal;
        if (image != null) {
            // The image is drawn at its own size, centred on (x, y), whatever the radius.
            canvas.drawBitmap(image, x - image.getWidth() / 2f, y - image.getHeight() / 2f, null);
        } else {
            canvas.drawCircle(x, y, radius, highlighted ? paintPressed : paintNormal);
        }
    }
}
