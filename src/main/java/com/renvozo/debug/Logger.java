/*
 * Every method funnels into log, which writes through Log.println only when the priority is at
 * least sLevel. The level is one static value shared by all callers.
 */
package com.renvozo.debug;

import android.util.Log;

/**
 * The engine's log. setLogLevel(level) sets the lowest android.util.Log priority written; the
 * one-letter methods are error (e) and info (i).
 */
public final class Logger {

    /**
     * VERBOSE is the lowest priority, so by default every message is written.
     */
    private static int sLevel = Log.VERBOSE;

    private Logger() {
    }

    /**
     * Setting Log.WARN, for example, drops verbose, debug and info output.
     */
    public static void setLogLevel(int level) {
        sLevel = level;
    }

    private static void log(int priority, String tag, String msg) {
        if (priority >= sLevel) {
            // String.valueOf turns a null message into the text "null".
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }
}
