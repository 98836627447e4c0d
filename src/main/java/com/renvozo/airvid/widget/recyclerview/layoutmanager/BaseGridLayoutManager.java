/*
 * Passes the context and column count straight to GridLayoutManager, which lays out vertically in
 * spanCount columns.
 */
package com.renvozo.airvid.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** The app's vertical grid layout manager. */
public class BaseGridLayoutManager extends GridLayoutManager {
    public BaseGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
