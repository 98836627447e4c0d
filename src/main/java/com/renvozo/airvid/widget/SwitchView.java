/*
 * Adds nothing of its own to SwitchCompat; both constructors pass the context, and any XML
 * attributes, straight to it.
 */
package com.renvozo.airvid.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The on/off switch of the settings screen.
 */
public class SwitchView extends SwitchCompat {

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
