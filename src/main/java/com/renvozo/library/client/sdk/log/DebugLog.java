package com.renvozo.library.client.sdk.log;

import android.util.Log;

/** Debug log of the launch collector. */
public class DebugLog {
    public static void log(String tag, String msg, Object... args) {
        com.renvozo.library.client.support.log.Logger.print(Log.DEBUG, tag, msg, args);
    }
}
