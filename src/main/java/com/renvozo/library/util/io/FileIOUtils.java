/*
 * Copies bytes from a stream into a file path and creates any missing parent directories first. A
 * UTF-8 string and an app asset are the two sources, and both use one private write routine. The
 * string form turns failure into false, while the asset form passes IOException on to its caller.
 */
package com.renvozo.library.util.io;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File writes and asset copies. */
public class FileIOUtils {
    public static boolean writeStringToFile(String content, String path) {
        try {
            write(new java.io.ByteArrayInputStream(content.getBytes("UTF-8")), path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copyAssetFile(Context context, String assetPath, String destPath) throws IOException {
        write(context.getAssets().open(assetPath), destPath);
    }

    private static void write(InputStream in, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // If the directory is still missing afterwards, opening the file below throws
            // IOException.
            parent.mkdirs();
        }
        // The try closes both streams, so the caller hands ownership of in over; FileOutputStream
        // truncates an existing file.
        try (InputStream is = in; OutputStream os = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1; a 20000-byte source takes writes of
            // 8192, 8192 and 3616.
            while ((n = is.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        }
    }
}
