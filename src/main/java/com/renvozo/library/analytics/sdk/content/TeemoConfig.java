/*
 * Static configuration for the analytics SDK: a debug flag, preference file names, service
 * endpoint templates, and storage path helpers that resolve external storage and the app's
 * shared_prefs directory. The external-storage fields are computed once, when StoragePaths is
 * first initialized.
 */
package com.renvozo.library.analytics.sdk.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.annotation.Nullable;

import java.io.File;

@SuppressWarnings("unused")
public final class TeemoConfig {

    /**
     * 判断是否处于 debug 模式
     */
    public static boolean debugMode;

    static final String IMMEDIATE_DEBUG = "immediate_debug";
    static final String INTERNAL_TEST = "internal_test";
    static final String EMPTY_PATH = "";

    static final String LOG_SUFFIX = ".log";
    static final String TEEMO_PREFS_FILE = "TeemoPrefs.mo";
    static final String SHARE_PREFS_FILE = "SharePrefs.mo";

    static final String REFRESH_GID_URL = "https://gid.analytics.example/refresh_gid";
    static final String PLAIN_URL = "https://control.analytics.example/plain";
    /**
     * Contains a %s placeholder, which String.format fills with the app key.
     */
    static final String CONTROL_URL = "https://control.analytics.example/control?app_key=%s";
    static final String URGENT_CONTROL_URL = "https://control.analytics.example/urgent_control?app_key=%s";
    static final String AB_ALLOT_URL = "https://ab.analytics.example/ab_allot";

    /**
     * teemo 相关的目录名
     */
    static final String SDK_DIR_NAME = debugMode ? "teemo" : "teemo_test";

    /**
     * 存储相关的路径信息
     */
    public static class StoragePaths {

        /**
         * 应用数据目录
         */
        public static String dataDir;

        /**
         * Evaluated once at class initialization, so later mount changes are not reflected;
         * externalRoot and teemoDir are null if storage was not mounted at that moment.
         */
        public static final boolean externalMounted
                = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        public static final String externalRoot
                = externalMounted ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
        /**
         * debugMode is read at that same moment, so setting it after StoragePaths is initialized
         * does not change this path.
         */
        public static final String teemoDir
                = externalMounted ? externalRoot + File.separator + (debugMode ? "teemo" : ".teemo") : null;

        public static String getDataDir(Context context) {
            // Cached on the first call, so later contexts are ignored; the public field can be
            // preset to override the value.
            if (dataDir == null) {
                dataDir = context.getApplicationInfo().dataDir;
            }
            return dataDir;
        }

        public static File getSharedPrefsFile(Context context, String name) {
            // Builds <dataDir>/shared_prefs/<name> as a plain path, without going through
            // SharedPreferences.
            String base = getDataDir(context) + File.separator + "shared_prefs";
            return new File(base, name);
        }

        @Nullable
        public static SharedPreferences getExistingPreferences(Context context, String name) {
            // ".xml" is appended, so name TeemoPrefs.mo checks
            // <dataDir>/shared_prefs/TeemoPrefs.mo.xml; when that file is absent, null is returned
            // instead of opening the preferences.
            File sp = getSharedPrefsFile(context, name + ".xml");
            if (!sp.exists()) {
                return null;
            }
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

    }
}
