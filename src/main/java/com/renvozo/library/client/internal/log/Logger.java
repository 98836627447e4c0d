/*
 * Forwards info and error messages to the shared support Logger, which drops them below its
 * console level and formats any args with String.format.
 */
package com.renvozo.library.client.internal.log;

import android.util.Log;

/** Log of the analytics client. */
public class Logger {
    public static void info(String tag, String msg, Object... args) {
        com.renvozo.library.client.support.log.Logger.print(Log.INFO, tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        com.renvozo.library.client.support.log.Logger.print(Log.ERROR, tag, msg, args);
    }
}
