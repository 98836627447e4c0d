/*
 * Sends warning- and error-level messages to the shared client logger, with the tag and arguments
 * passed through.
 */
package com.renvozo.library.analytics.sdk.logging;

import android.util.Log;

/** Log of the analytics threads and files. */
public class Logger {
    public static void logWarn(String tag, String msg, Object... args) {
        com.renvozo.library.client.support.log.Logger.print(Log.WARN, tag, msg, args);
    }

    public static void logError(String tag, String msg, Object... args) {
        com.renvozo.library.client.support.log.Logger.print(Log.ERROR, tag, msg, args);
    }
}
