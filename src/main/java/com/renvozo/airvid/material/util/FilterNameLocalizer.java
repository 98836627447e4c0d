package com.renvozo.airvid.material.util;

import com.renvozo.library.application.BaseApplication;

import java.io.File;

/** Where the older generation keeps a downloaded material: one file per type and id. */
public class FilterNameLocalizer {

    /** The file of material id of the given type ("filter", "music", ...) in the app's files. */
    public static String getMaterialPath(String type, long id) {
        File dir = new File(BaseApplication.getApplication().getExternalFilesDir(null), "material/" + type);
        dir.mkdirs();
        return new File(dir, String.valueOf(id)).getPath();
    }
}
