/*
 * Writes error messages to Android's log under the tag MteCore.
 */
package com.renvozo.core.types;

import android.util.Log;

/** The core's log. */
public final class NDebug {

    private NDebug() {
    }

    public static void e(String msg) {
        Log.e("MteCore", msg);
    }
}
