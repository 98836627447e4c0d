package com.renvozo.support.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The in-house RecyclerView base of list widgets. */
public class RecyclerListView extends RecyclerView {
    public RecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
