package com.renvozo.airvid.widget.recyclerview.layoutmanager;

import android.content.Context;

public class SlowerLinearLayoutManager extends BaseLinearLayoutManager {
    public SlowerLinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public SlowerLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
