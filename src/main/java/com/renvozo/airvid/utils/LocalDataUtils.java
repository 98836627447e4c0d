package com.renvozo.airvid.utils;

import com.renvozo.airvid.utils.sp.ApplicationConfig;

/** The built-in materials copied from the app's assets (FileUtil's local_resource). */
public class LocalDataUtils {

    /** Drops the copied built-in materials, so the next start copies them again. */
    public static void clearLocalCache() {
        ApplicationConfig.setAssetsResourceCopied(false);
        FileUtil.INSTANCE.clearExternalFilesDir(FileUtil.D_LOCAL_RESOURCE);
    }
}
