/*
 * Sends the tools' log lines to android.util.Log at debug, info, warning and error levels. The
 * one-argument forms use the fixed MediaTools tag, the two-argument forms take the caller's tag,
 * and info has only the one-argument form.
 */
package com.renvozo.media.tools.utils.debug;

import android.util.Log;

/** Log of the media tools. */
public class Logger {
    private static final String TAG = "MediaTools";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
