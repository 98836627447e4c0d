package com.renvozo.library.revival.util;

import com.renvozo.library.util.Debug.Debug;

public class Logger {
    public static void log(String tag, String msg) {
        Debug.d(tag, msg);
    }
}
