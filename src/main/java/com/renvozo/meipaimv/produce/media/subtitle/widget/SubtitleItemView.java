package com.renvozo.meipaimv.produce.media.subtitle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A subtitle bar: the text between two drag handles; SubtitleGroupView fills the three fields after inflating it. */
public class SubtitleItemView extends LinearLayout {
    public View leftDrawable;
    public View rightDrawable;
    public TextView text;

    public SubtitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
