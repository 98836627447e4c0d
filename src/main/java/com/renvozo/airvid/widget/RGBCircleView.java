package com.renvozo.airvid.widget;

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
}
