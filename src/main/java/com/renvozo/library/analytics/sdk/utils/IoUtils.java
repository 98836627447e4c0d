/*
 * Helpers for the analytics files: quiet closing of several resources and a buffered copy from one
 * stream to another.
 */
package com.renvozo.library.analytics.sdk.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** IO helpers of the analytics files. */
public final class IoUtils {
    public static void close(Closeable... cs) {
        // A failure to close one resource doesn't stop the rest from being closed.
        for (Closeable c : cs) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // Reads until end of stream. Neither stream is closed or flushed here.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
    }
}
