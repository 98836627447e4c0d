package com.renvozo.library.gid.base;

import android.os.Environment;

import java.io.File;

/** Where the gid SDK keeps its files. */
public final class GidConstants {
    /** The app-private directory (Context.getDir) that holds the storage file. */
    public static final String DIR_NAME = "gid";

    private GidConstants() {
    }

    public static final class StoragePaths {
        private StoragePaths() {
        }

        /** The shared gid directory on external storage, or null when it can't be made. */
        public static String getGidDir() {
            File root = Environment.getExternalStorageDirectory();
            if (root == null) {
                return null;
            }
            File dir = new File(root, "." + DIR_NAME);
            return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
        }
    }
}
