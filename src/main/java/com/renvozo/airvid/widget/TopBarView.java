package com.renvozo.airvid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TopBarView extends RelativeLayout {
    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
