/*
 * Shifts the whole content of a RadioButton, meaning its start drawable, the gap and the text, to
 * the right edge of the view by translating the canvas before the normal drawing runs.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 左侧图标与文字整体靠右对齐排放的RadioButton
 */
public class DrawableAlignRightRadioButton extends RadioButton {

	public DrawableAlignRightRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableAlignRightRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableAlignRightRadioButton(Context context) {
		super(context);
	}

	@Override protected void onDraw(Canvas canvas) {
		Drawable drawableRight = getCompoundDrawables()[0];
		if (drawableRight != null) {
			Paint mPaintText = getPaint();
			String mText = getText().toString();
			float mTextWidth = mPaintText.measureText(mText);
			float gapText = getCompoundDrawablePadding();
			float mDrawableWidth = drawableRight.getIntrinsicWidth();
			float paddingLeft = getPaddingRight();
			float paddingRight = getPaddingLeft();
			// Total content width is text width plus drawable padding, drawable intrinsic width
			// and both horizontal paddings, e.g. 100 + 8 + 24 + 10 + 10 = 152 px.
			float width = mTextWidth + gapText + mDrawableWidth + paddingLeft + paddingRight;
			// Translating by view width minus that total, e.g. 300 - 152 = 148 px, moves
			// everything super.onDraw paints to the right; without a start drawable nothing is
			// shifted.
			canvas.translate(getWidth() - width, 0);
		}
		super.onDraw(canvas);
	}
}
