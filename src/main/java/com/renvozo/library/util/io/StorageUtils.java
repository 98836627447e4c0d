/*
 * Reports the state of the primary external storage from Environment and its free bytes from
 * StatFs.
 */
package com.renvozo.library.util.io;

import android.os.Environment;
import android.os.StatFs;

/** External storage state and free space (bytes). */
public class StorageUtils {
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageWriteable() {
        // Writable is treated as fully mounted, so a read-only mount gives false here but true
        // from isExternalStorageReadable.
        return isExternalStorageMounted();
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static long getAvailableSpace() {
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
            // Any failure reads as zero free bytes, so hasAvailableSpace(0) still returns true.
            return 0;
        }
    }

    public static boolean hasAvailableSpace(int space) {
        return getAvailableSpace() >= space;
    }
}
