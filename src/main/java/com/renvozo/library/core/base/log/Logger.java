/*
 * Gives the GID and page trackers the short names i, w and e, which forward to the shared support
 * Logger at INFO, WARN and ERROR priority, where the console level filters them.
 */
package com.renvozo.library.core.base.log;

import android.util.Log;

/** Log of the GID and page trackers. */
public class Logger {
    public static void i(String tag, String msg, Object... args) {
        com.renvozo.library.client.support.log.Logger.print(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        com.renvozo.library.client.support.log.Logger.print(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        com.renvozo.library.client.support.log.Logger.print(Log.ERROR, tag, msg, args);
    }
}
