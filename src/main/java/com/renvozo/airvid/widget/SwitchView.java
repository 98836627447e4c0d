package com.renvozo.airvid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The on/off switch of the settings screen.
 */
public class SwitchView extends View {

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
