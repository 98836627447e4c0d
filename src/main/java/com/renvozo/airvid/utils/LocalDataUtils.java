package com.renvozo.airvid.utils;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.utils.sp.ApplicationConfig;

/**
 * The older editor's local data: its greenDAO store and the built-in materials copied from the
 * app's assets (FileUtil's local_resource). The program sets up nothing beyond the store for
 * them, so they are ready once it opens.
 */
public class LocalDataUtils {

    /** Whether the local data can be read: the older store is open. */
    public static boolean isInitFinished() {
        return DBHelper.getInstance() != null;
    }

    /** Drops the copied built-in materials, so the next start copies them again. */
    public static void clearLocalCache() {
        ApplicationConfig.setAssetsResourceCopied(false);
        FileUtil.INSTANCE.clearExternalFilesDir(FileUtil.D_LOCAL_RESOURCE);
    }
}
