/*
 * Stream helpers: copy moves input to output, and the close methods close resources and swallow
 * IOException.
 */
package com.renvozo.library.gid.base;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream copy and quiet closing. */
public final class IoUtils {
    private IoUtils() {
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Reads 8192-byte chunks until end of stream, then flushes; both streams stay open for the
        // caller to close.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * A null array throws, while null entries are skipped.
     */
    public static void closeAll(Closeable[] closeables) {
        for (Closeable closeable : closeables) {
            closeQuietly(closeable);
        }
    }
}
