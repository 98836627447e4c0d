/*
 * Subclasses HorizontalScrollView without changing its behaviour. It supplies only the code and
 * XML-inflation constructors, so it scrolls exactly as the platform view does.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The editor's horizontally scrolling tool strip.
 */
public class EditHorizonScrollView extends HorizontalScrollView {

    public EditHorizonScrollView(Context context) {
        super(context);
    }

    public EditHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
