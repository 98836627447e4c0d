/*
 * Writes debug lines under a fixed tag; String.valueOf logs a null message as the text null.
 */
package com.renvozo.meipaimv.sdk.util;

import android.util.Log;

/** The Meipai SDK's log. */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String msg) {
        Log.d("MeipaiSDK", String.valueOf(msg));
    }
}
