/*
 * Closes any Closeable quietly: a null argument is skipped and any exception from close is
 * dropped.
 */
package com.renvozo.library.analytics.core.utils;

import java.io.Closeable;

/** Stream helpers. */
public final class StreamUtils {
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
