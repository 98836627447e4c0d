/*
 * Closes a Closeable quietly: null is skipped and any exception from close is dropped.
 */
package com.renvozo.library.client.support.io;

import java.io.Closeable;

/** IO helpers. */
public final class IoUtils {
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
