package com.renvozo.library.client.support.log;

import android.util.Log;

/** Log of the analytics SDK; the other loggers print through it. */
public class Logger {
    private static int consoleLevel = Log.DEBUG;
    private static int fileLevel = Log.INFO;

    /** Levels are android.util.Log priorities; below the console level nothing is printed. */
    public static void setLevels(int console, int file) {
        consoleLevel = console;
        fileLevel = file;
    }

    public static void print(int priority, String tag, String msg, Object... args) {
        if (priority < consoleLevel) {
            return;
        }
        Log.println(priority, tag, args == null || args.length == 0 ? msg : String.format(msg, args));
    }

    public static void warn(String tag, String msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }
}
