package com.renvozo.library.common.file;

import android.text.TextUtils;

import java.io.File;

/** File helpers. */
public class FileUtils {
    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
