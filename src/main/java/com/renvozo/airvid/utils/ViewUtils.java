/*
 * Helpers for view visibility, margins, position, top drawables and press feedback. Every show and
 * hide name ends in the private setVisibility, which skips a null view. The margin setters cast
 * the layout params instead, so they need a non-null view whose parent gives it
 * MarginLayoutParams.
 */
package com.renvozo.airvid.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Visibility, margins and positions of views, for the older screens. */
public class ViewUtils {
    public static void show(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void hide(View view) {
        // GONE, not INVISIBLE: the view also gives up its space in the layout, whereas
        // setInvisible keeps that space.
        setVisibility(view, View.GONE);
    }

    public static void showView(View view) {
        show(view);
    }

    public static void hideView(View view) {
        hide(view);
    }

    public static void setVisible(View view) {
        show(view);
    }

    public static void setGone(View view) {
        hide(view);
    }

    public static void gone(View view) {
        hide(view);
    }

    public static void setInvisible(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setLeftMargin(View view, int margin) {
        margins(view).leftMargin = margin;
        // The margin is changed in place on the existing params object, so requestLayout is needed
        // for the parent to measure and place the view again.
        view.requestLayout();
    }

    public static void setTopMargin(View view, int margin) {
        margins(view).topMargin = margin;
        view.requestLayout();
    }

    public static void setMarginTop(View view, int margin) {
        setTopMargin(view, margin);
    }

    public static void setRightMargin(View view, int margin) {
        margins(view).rightMargin = margin;
        view.requestLayout();
    }

    public static void setBottomMargin(View view, int margin) {
        margins(view).bottomMargin = margin;
        view.requestLayout();
    }

    private static ViewGroup.MarginLayoutParams margins(View view) {
        // The cast throws ClassCastException when the params carry no margins, such as a plain
        // ViewGroup.LayoutParams.
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    /** Places the view's left edge at x (px) in its parent. */
    public static void setPositionX(View view, int x) {
        // setX works through the view's translation and leaves its layout position alone, so the
        // offset survives later layout passes.
        view.setX(x);
    }

    public static void moveTo(View view, int x) {
        setPositionX(view, x);
    }

    /** Shows the drawable above the text. */
    public static void setCompoundDrawable(TextView view, int drawableRes) {
        // The arguments are the left, top, right and bottom resource ids; 0 leaves that side
        // empty.
        view.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    /** Dims the view while it is pressed. */
    public static void setTouchFeedback(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                int action = event.getActionMasked();
                if (action == android.view.MotionEvent.ACTION_DOWN) {
                    // Alpha drops to half on touch down and returns to 1 on up or cancel.
                    v.setAlpha(0.5f);
                } else if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }
}
