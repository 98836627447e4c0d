/*
 * Holds static settings and storage path helpers. StoragePaths resolves the app's data directory
 * once and caches it, then derives shared preference file locations from it. It finds the external
 * storage root only when that storage reports as mounted, and returns null on any failure.
 * getGidDir builds on that external root and yields null when none is available.
 */
package com.renvozo.library.gid.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.annotation.Nullable;

import java.io.File;

public final class GidConfig {

    public static boolean DEBUG_ENABLED;
    static final String DIR_NAME = DEBUG_ENABLED ? "gid_test" : "gid";

    static final String INTERNAL_TEST_KEY = "internal_test";

    static final String IMMEDIATE_DEBUG_KEY = "immediate_debug";

    //Gid refresh url.
    static final String REFRESH_URL = "https://stats.example/refresh_gid";

    static final String LOG_SUFFIX = ".log";
    static final String MO_SUFFIX = ".mo";


    public static class StoragePaths {

        private static String dataDir;

        @SuppressWarnings("WeakerAccess")
        public static String getDataDir(Context context) {
            // The first context passed wins; later calls return the cached path whatever context
            // they pass.
            if (dataDir == null) {
                dataDir = context.getApplicationInfo().dataDir;
            }
            return dataDir;
        }

        public static String getExternalDir() {
            String dir = null;

            try {
                if (isExternalMounted()) {
                    File file = Environment.getExternalStorageDirectory();
                    dir = file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                dir = null;
            }

            return dir;
        }

        public static boolean isExternalMounted() {
            boolean result = false;

            try {
                // Any exception from the storage state query counts as not mounted.
                result = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            return result;
        }

        /**
         * 获取SharedPreferences配置文件路径
         *
         * @param spName  SharedPreferences名字
         */
        public static File getSharedPrefsFile(Context context, String spName) {
            String dataDir = GidConfig.StoragePaths.getDataDir(context);
            String prefsDir =
                dataDir + File.separator + "shared_prefs";
            return new File(prefsDir, spName);
        }


        public static String getGidDir() {
            String externalDir = getExternalDir();

            if (externalDir == null || externalDir.length() == 0) {
                return null;
            }

            // The folder name is read from DEBUG_ENABLED at call time: "gid" when debugging,
            // otherwise the hidden ".gid".
            String gidDir = externalDir + File.separator +
                    (GidConfig.DEBUG_ENABLED ? "gid" : ".gid");
            return gidDir;
        }

        @Nullable
        public static SharedPreferences getSharedPreferencesIfExists(Context context, String spName) {
            // Checks first for the backing file, spName plus ".xml" under shared_prefs, so null is
            // returned for preferences that have no file yet instead of opening them.
            if (!getSharedPrefsFile(context, spName + ".xml").exists()) {
                return null;
            }

            return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
    }

}
