package com.renvozo.airvid.utils;

import com.renvozo.airvid.entity.DBHelper;

/**
 * The older editor's local data: its greenDAO store and the built-in (not online) materials kept
 * in it. The program sets up nothing beyond the store for them, so they are ready once it opens.
 */
public class LocalDataUtils {

    /** Whether the local data can be read: the older store is open. */
    public static boolean isInitFinished() {
        return DBHelper.getInstance() != null;
    }

    /** Drops the built-in transitions from the store; a screen calls this when their files are gone. */
    public static void clearLocalCache() {
        DBHelper.getInstance().getInterludeEntityDao().deleteInTx(DBHelper.getInstance().getAllLocalInterlude());
    }
}
