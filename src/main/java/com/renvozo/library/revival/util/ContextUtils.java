/*
 * Treats null as dead, any context that is not an activity as alive, and an activity as alive
 * until it is finishing or destroyed.
 */
package com.renvozo.library.revival.util;

import android.app.Activity;
import android.content.Context;

/** Whether a context can still show views. */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static boolean isContextAlive(Context context) {
        return context != null && !(context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()));
    }
}
