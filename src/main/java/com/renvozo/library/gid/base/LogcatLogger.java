/*
 * Forwards records at or above minLevel to Logcat, prefixing each tag with "[GidLog]-".
 */
package com.renvozo.library.gid.base;

import android.util.Log;

class LogcatLogger implements LogSink {

    private static final String TAG_PREFIX = "[GidLog]-";

    /**
     * Log.ASSERT is above every level the switch prints, so nothing reaches Logcat until minLevel
     * is lowered.
     */
    static int minLevel = Log.ASSERT;

    @Override
    public void log(int level, String tag, String msg) {
        if (level < minLevel) {
            return;
        }
        switch (level) {
            case Log.DEBUG:
                Log.d(TAG_PREFIX + tag, msg);
                break;
            case Log.INFO:
                Log.i(TAG_PREFIX + tag, msg);
                break;
            case Log.WARN:
                Log.w(TAG_PREFIX + tag, msg);
                break;
            case Log.ERROR:
                Log.e(TAG_PREFIX + tag, msg);
                break;
            // VERBOSE and ASSERT records that pass the level check land here and are dropped.
            default:
                // Ignore all other levels.
        }
    }

    @Override
    public int getLevel() {
        return minLevel;
    }

}
