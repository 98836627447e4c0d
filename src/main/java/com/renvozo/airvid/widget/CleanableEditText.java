/*
 * An EditText that turns its right compound drawable into a clear button. The drawable is captured
 * at construction and shown only while the field has focus and holds text. The focus listener and
 * the text watcher both call setClearDrawableVisible, and releasing a tap over the drawable area
 * empties the text.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 在输入框里显示一个X来实现一键清理输入框内容的功能，在CleanableEditText获取焦点后，
 * 如果输入框里原先有内容那么显示X，没内容不显示，
 * 在失去焦点后X会自动隐藏。
 *
 */
public class CleanableEditText extends EditText {

    private Drawable clearDrawable;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 is the right drawable, for example one set in XML. If none is set, clearDrawable
        // is null and no clear button ever shows.
        clearDrawable = getCompoundDrawables()[2];
        setOnFocusChangeListener(new FocusChangeListener());
        addTextChangedListener(new ClearTextWatcher());
        setClearDrawableVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit area runs from the drawable's left edge to the right padding. With no right
            // drawable shown, the total right padding equals the plain padding, so no x matches
            // and a hidden icon cannot be tapped.
            boolean contains = (event.getX() > getWidth()
                    - getTotalPaddingRight())
                    && (event.getX() < getWidth() - getPaddingRight());
            if (contains) {
                setText("");
                // Turning the event into a cancel stops the superclass from handling this release
                // as a normal tap.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    protected void setClearDrawableVisible(boolean isVisible) {
        Drawable rightDraw = null;
        if (isVisible) {
            rightDraw = clearDrawable;
        }
        // Rebuilds all four drawables, keeping left, top and bottom and swapping only the right
        // one.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightDraw,
                getCompoundDrawables()[3]);
    }

    private class FocusChangeListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                boolean isVisible = getText().toString().length() >= 1;
                setClearDrawableVisible(isVisible);
            } else {
                setClearDrawableVisible(false);
            }

        }

    }

    private class ClearTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing through the icon also arrives here, which hides the icon once the text is
            // empty.
            boolean isVisible = CleanableEditText.this.getText().toString()
                    .length() >= 1;
            setClearDrawableVisible(isVisible);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

}
