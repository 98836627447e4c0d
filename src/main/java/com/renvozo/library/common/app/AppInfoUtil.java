/*
 * Looks up the app's own PackageInfo through BaseApplication's application and reads its version
 * name.
 */
package com.renvozo.library.common.app;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.renvozo.library.application.BaseApplication;

/** The app's own package info. */
public class AppInfoUtil {
    public static PackageInfo getPackageInfo() {
        try {
            // Any failure, including a null application, is caught and returns null.
            Context context = BaseApplication.getApplication();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Version name, "" when unknown. */
    public static String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
