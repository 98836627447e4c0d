/*
 * Writes the share SDK's debug and info lines to Android's log, all under one tag so they can be
 * filtered together.
 */
package com.renvozo.libmtsns.framwork.util;

import android.util.Log;

/** The share SDK's log. */
public final class SNSLog {

    private static final String TAG = "libmtsns";

    private SNSLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
