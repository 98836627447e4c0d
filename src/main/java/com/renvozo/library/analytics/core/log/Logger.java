/*
 * Sends info-level messages, with a tag and format arguments, to the client support logger's
 * print.
 */
package com.renvozo.library.analytics.core.log;

import android.util.Log;

/** Log of the analytics migration. */
public class Logger {
    public static void info(String tag, String msg, Object... args) {
        com.renvozo.library.client.support.log.Logger.print(Log.INFO, tag, msg, args);
    }
}
