package com.renvozo.airvid.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/** A GridView with header views shown above its items, across its whole width. */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(NO_ID); // the attributes' id belongs to the PullToRefreshGridView around it
    }

    /** Puts the header above the grid in the container that holds it. */
    public void addHeaderView(View header) {
        ViewGroup parent = (ViewGroup) getParent();
        parent.addView(header, parent.indexOfChild(this));
    }
}
