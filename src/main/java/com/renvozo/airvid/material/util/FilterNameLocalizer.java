package com.renvozo.airvid.material.util;

import com.renvozo.library.application.BaseApplication;

import java.io.File;

/**
 * Names and places of the older generation's materials: where a downloaded material is kept (one
 * file per type and id), and the name a built-in material is reported under.
 */
public class FilterNameLocalizer {

    /** The file of material id of the given type ("filter", "music", ...) in the app's files. */
    public static String getMaterialPath(String type, long id) {
        File dir = new File(BaseApplication.getApplication().getExternalFilesDir(null), "material/" + type);
        dir.mkdirs();
        return new File(dir, String.valueOf(id)).getPath();
    }

    /**
     * The name a built-in material is reported under. A stored name may hold a Chinese and an
     * English name as "中文|English"; the first is taken for zh-CN, the second otherwise; a plain
     * name is kept.
     */
    public static String localize(String name, boolean isZhCN) {
        if (name == null || !name.contains("|")) {
            return name;
        }
        String[] names = name.split("\\|", 2);
        return isZhCN ? names[0] : names[1];
    }

    public static String getLocalizedName(String name, boolean isZhCN) {
        return localize(name, isZhCN);
    }
}
