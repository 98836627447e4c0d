package com.renvozo.library.common.file;

import android.text.TextUtils;

import java.io.File;

/** File helpers. */
public class FileUtils {
    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the file; false when there is none or it stays. */
    public static boolean deleteFile(String path) {
        return isFileExist(path) && new File(path).delete();
    }

    /** The folder that holds the file, or null. */
    public static String getParentPath(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path).getParent();
    }

    /** The file name's extension in lower case without the dot, or "" when it has none. */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
    }
}
