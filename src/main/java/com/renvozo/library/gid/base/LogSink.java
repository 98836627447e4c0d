/*
 * Receives log lines from Logger2 and reports the lowest level it accepts, so Logger2 can drop
 * lower messages before dispatch.
 */
package com.renvozo.library.gid.base;

import android.support.annotation.IntRange;

/**
 * used to handle log messages
 */

public interface LogSink {
    @IntRange(from = Logger2.LEVEL_INFO, to = Logger2.LEVEL_ASSERT)
    int getLevel();

    void log(@IntRange(from = Logger2.LEVEL_INFO,
            to = Logger2.LEVEL_ASSERT) int level,
            String tag,
            String msg);
}
