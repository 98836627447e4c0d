/*
 * A RadioButton that centres its left compound drawable and its text as one block, using the same
 * canvas shift as DrawableCenterButton.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 文字始终wrap_content且居中的RadioButton
 */
public class DrawableCenterRadioButton extends RadioButton {

    public DrawableCenterRadioButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterRadioButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterRadioButton(final Context context) {
        super(context);
    }

    //该方法重写只是为了完成居中显示功能

    @Override
    protected void onDraw(final Canvas canvas) {
        // Index 0 is the left compound drawable, which is separate from the radio mark set as the
        // button drawable.
        Drawable drawableLeft = getCompoundDrawables()[0];
        if (drawableLeft != null) {
            //text width
            float textWidth = getPaint().measureText(getText().toString());
            float drawablePadding = getCompoundDrawablePadding();
            //drawable width
            float drawableWidth = drawableLeft.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            // For example, width 200, text 60, drawable 30 and padding 10 give a 100px body and a
            // 50px shift. A body wider than the view gives a negative shift.
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
