/*
 * Passes the context, orientation and reverse flag straight to LinearLayoutManager, adding no
 * behaviour of its own.
 */
package com.renvozo.airvid.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** The app's list layout manager. */
public class BaseLinearLayoutManager extends LinearLayoutManager {
    public BaseLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
