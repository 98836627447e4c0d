/*
 * Filters messages by one global level and writes the rest to android.util.Log. The public methods
 * are aliases that fix a level, use the tag Debug when none is given, and all call the private log
 * method.
 */
package com.renvozo.library.util.Debug;

import android.util.Log;

/** In-house logger over android.util.Log, gated by the level set with setDebugLevel. */
public class Debug {
    /** In order of android.util.Log priorities (ordinal + 2). */
    public enum DebugLevel { VERBOSE, DEBUG, INFO, WARNING, ERROR, NONE }

    private static final String TAG = "Debug";
    /**
     * volatile, so a level set on one thread applies on all threads; the VERBOSE default lets
     * every message through.
     */
    private static volatile DebugLevel level = DebugLevel.VERBOSE;

    public static void setDebugLevel(DebugLevel debugLevel) {
        level = debugLevel;
    }

    private static void log(DebugLevel l, String tag, String msg, Throwable tr) {
        // A message passes when its level's ordinal is at least the set one: with WARNING set,
        // DEBUG (1) is dropped and ERROR (4) is kept, and NONE (5) drops all.
        if (l.ordinal() < level.ordinal()) {
            return;
        }
        // Priority is Log.VERBOSE (2) plus the ordinal, so ERROR (4) maps to 6, which is
        // Log.ERROR. A throwable's stack trace follows the message after a newline, and a null
        // message with no throwable prints as "null".
        Log.println(Log.VERBOSE + l.ordinal(), tag, tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr));
    }

    private static final DebugLevel D = DebugLevel.DEBUG, I = DebugLevel.INFO, W = DebugLevel.WARNING, E = DebugLevel.ERROR;

    /**
     * The overloads that take only a Throwable log an empty message followed by the stack trace.
     */
    public static void d(String msg) { log(D, TAG, msg, null); }
    public static void d(String tag, String msg) { log(D, tag, msg, null); }
    public static void d(String tag, Throwable tr) { log(D, tag, "", tr); }
    public static void d(Throwable tr) { log(D, TAG, "", tr); }
    public static void e(String tag, String msg) { log(E, tag, msg, null); }
    public static void e(String tag, Throwable tr) { log(E, tag, "", tr); }
    public static void e(Throwable tr) { log(E, TAG, "", tr); }
    public static void i(String tag, String msg) { log(I, tag, msg, null); }
    public static void w(String msg) { log(W, TAG, msg, null); }
    public static void w(String tag, String msg) { log(W, tag, msg, null); }
    public static void w(Throwable tr) { log(W, TAG, "", tr); }
    public static void debug(String tag, String msg) { log(D, tag, msg, null); }
    public static void error(String tag, String msg) { log(E, tag, msg, null); }
    public static void logInfo(String tag, String msg) { log(I, tag, msg, null); }
    public static void logMessage(String tag, String msg) { log(D, tag, msg, null); }
    public static void logWarning(String msg) { log(W, TAG, msg, null); }
    public static void logError(String msg) { log(E, TAG, msg, null); }
    public static void logException(Throwable tr) { log(E, TAG, "", tr); }
    public static void logThrowable(Throwable tr) { log(E, TAG, "", tr); }
    public static void printStackTrace(Throwable tr) { log(E, TAG, "", tr); }
    public static void printThrowable(Throwable tr) { log(E, TAG, "", tr); }
    public static void PrintError(Throwable tr) { log(E, TAG, "", tr); }
}
