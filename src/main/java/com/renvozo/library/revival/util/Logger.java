/*
 * Writes every message at debug priority through android.util.Log, with no level filter.
 */
package com.renvozo.library.revival.util;

import android.util.Log;

/** The revival SDK's log. */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
