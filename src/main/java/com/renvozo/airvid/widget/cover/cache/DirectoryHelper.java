package com.renvozo.airvid.widget.cover.cache;

import java.io.File;

/** Makes sure a folder is there before files are written into it. */
public class DirectoryHelper {
    public static boolean prepareDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }
}
