/*
 * A drag handle view that paints its drawable as its background, measures to a width set by its
 * owner and the height its parent offers, and keeps a pressed flag and a long value for the owner
 * to read back. Touch tests use the view's hit rectangle grown by 15 dp on every side, so a small
 * handle is easier to grab. onMeasure reads the width field, so a new width from setWidth only
 * takes effect at the next measure pass.
 */
package com.renvozo.airvid.widget.range;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

@SuppressLint("ViewConstructor")
class ThumbView extends View {

    private static final int DEFAULT_SIZE_DP = 15;

    private final int touchPadding;

    private boolean pressed;

    private int width;

    private Drawable thumbDrawable;

    private long value;

    public ThumbView(Context context, int width, Drawable thumbDrawable) {
        super(context);
        this.width = width;
        this.thumbDrawable = thumbDrawable;

        // Converts 15 dp to pixels with the display density, e.g. density 2.0 gives 30 px of extra
        // touch margin per side.
        touchPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP, context.getResources().getDisplayMetrics());
        setBackgroundDrawable(this.thumbDrawable);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Returns only the flag kept by setPressed, not the framework's own pressed state.
     */
    @Override
    public boolean isPressed() {
        return pressed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is forced exactly, and the height is taken from the parent's spec size with
        // EXACTLY, whatever mode the parent passed.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));

        // Bounds match the measured size so the drawable fills the whole handle.
        thumbDrawable.setBounds(0, 0, width, getMeasuredHeight());
    }

    @Override
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setThumbDrawable(Drawable thumbDrawable) {
        this.thumbDrawable = thumbDrawable;
        setBackgroundDrawable(this.thumbDrawable);
    }

    /**
     * getHitRect gives the rectangle in the parent's coordinates, so x and y must be in the
     * parent's coordinates too; with a 30 px pad, a hit rect of 100..130 horizontally accepts x
     * from 70 to 160.
     */
    public boolean containsPoint(int x, int y) {
        Rect rect = new Rect();
        ThumbView.this.getHitRect(rect);

        rect.left -= touchPadding;
        rect.right += touchPadding;
        rect.top -= touchPadding;
        rect.bottom += touchPadding;

        return rect.contains(x, y);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
