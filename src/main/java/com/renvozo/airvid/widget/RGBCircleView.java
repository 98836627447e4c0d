/*
 * Draws a filled anti-aliased circle inside the padding, painted with either a solid colour or a
 * bitmap shader. setRgb and setColor set a colour and drop any bitmap, setBitmap puts a bitmap on
 * the same paint, and onDraw uses whichever is set.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round colour swatch of the background panel.
 */
public class RGBCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;

    public RGBCircleView(Context context) {
        super(context);
    }

    public RGBCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRgb(int r, int g, int b) {
        setColor(Color.rgb(r, g, b));
    }

    public void setColor(int color) {
        this.color = color;
        // Clearing the shader lets a colour set after setBitmap replace the picture.
        paint.setShader(null);
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        // The shader has no matrix, so the bitmap is drawn unscaled from the view's top-left
        // corner, and CLAMP repeats its edge pixels beyond its size.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        float w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 100 by 60 pixels with no padding gives centre (50, 30) and radius 30.
        canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, paint);
    }
}
