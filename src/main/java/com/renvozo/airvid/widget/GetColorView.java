package com.renvozo.airvid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The editor's colour-picker preview: it follows the point that GetColorTouchView reports, samples
 * the preview bitmap there and shows the colour it found.
 */
public class GetColorView extends View {

    public interface GetColorViewListener {
        void pixelColor(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GetColorViewListener listener;
    private View containView;
    private Bitmap resource;
    private float scale = 1f;
    private float left, top, right, bottom;
    private int color = Color.RED;

    public GetColorView(Context context) {
        super(context);
    }

    public GetColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(GetColorViewListener listener) {
        this.listener = listener;
    }

    public void setMoveLimit(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** The bitmap shown in containView, drawn there at the given scale. */
    public void setResource(View containView, Bitmap resource, float scale) {
        this.containView = containView;
        this.resource = resource;
        this.scale = scale;
    }

    /** Samples the colour under the point (x, y) of the parent and moves the preview there. */
    public void getPixelColor(float x, float y) {
        resetPosition(x, y, true);
        if (resource == null || containView == null || scale <= 0) {
            return;
        }
        int bx = (int) ((x - containView.getX()) / scale);
        int by = (int) ((y - containView.getY()) / scale);
        bx = Math.max(0, Math.min(resource.getWidth() - 1, bx));
        by = Math.max(0, Math.min(resource.getHeight() - 1, by));
        color = resource.getPixel(bx, by);
        invalidate();
        if (listener != null) {
            listener.pixelColor(color);
        }
    }

    public void resetPosition(float x, float y, boolean visible) {
        setX(x - getWidth() / 2f);
        setY(y - getHeight() / 2f);
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
