package com.renvozo.airvid.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round colour swatch of the background panel.
 */
public class RGBCircleView extends View {

    public RGBCircleView(Context context) {
        super(context);
    }

    public RGBCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;

    public void setRgb(int r, int g, int b) {
        setColor(Color.rgb(r, g, b));
    }

    public void setColor(int color) {
        bitmap = null;
        paint.setColor(color);
        invalidate();
    }

    /** Shows the bitmap clipped to the circle instead of a colour. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        if (bitmap != null) {
            Path path = new Path();
            path.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
            canvas.restore();
        } else {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        }
    }
}
