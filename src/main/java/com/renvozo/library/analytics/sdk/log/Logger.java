/*
 * Sends debug-level messages to the shared client logger, with the arguments passed through.
 */
package com.renvozo.library.analytics.sdk.log;

import android.util.Log;

/** Log of the analytics context. */
public class Logger {
    public static void log(String tag, String msg, Object... args) {
        com.renvozo.library.client.support.log.Logger.print(Log.DEBUG, tag, msg, args);
    }
}
