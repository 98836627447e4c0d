/*
 * Holds caption views at their wrapped size over the preview. After FrameLayout has done its
 * normal layout, each caption child is moved so its centre sits at its relative centre times this
 * layout's size. A caption that is dragged changes its relative centre and requests layout on this
 * parent, which moves it. The focused caption is the one drawn on top, that is, the last caption
 * child.
 */
package com.renvozo.airvid.edit.subtitle.captionlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer over the preview that holds the caption being edited: each caption view sits centred
 * at its caption's relative place. The last one added has the focus.
 */
public class CaptionLayout extends FrameLayout {

    public CaptionLayout(Context context) {
        super(context);
    }

    public CaptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCaptionView(FlexibleCaptionView captionView) {
        addView(captionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void removeCaptionView(FlexibleCaptionView captionView) {
        if (captionView != null) {
            removeView(captionView);
        }
    }

    /** The caption view being edited, or null. */
    public FlexibleCaptionView getCurrentFocusCaptionView() {
        // Scans from the last child backwards, skipping children that are not captions.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof FlexibleCaptionView) {
                return (FlexibleCaptionView) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places every child first. The loop then overrides the position of caption
        // children only, so other children stay where FrameLayout put them.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FlexibleCaptionView) {
                FlexibleCaptionView caption = (FlexibleCaptionView) child;
                // Casts the result to int. With relative x 0.5, layout width 1080 and child width
                // 200, this gives 540 - 100 = 440.
                int x = (int) (caption.getRelativeCenterX() * getWidth() - child.getMeasuredWidth() / 2F);
                int y = (int) (caption.getRelativeCenterY() * getHeight() - child.getMeasuredHeight() / 2F);
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }
    }
}
