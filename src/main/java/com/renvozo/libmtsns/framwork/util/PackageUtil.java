package com.renvozo.libmtsns.framwork.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Package lookups of the share SDK. */
public final class PackageUtil {

    private PackageUtil() {
    }

    /** 1 when the app with that package is installed, else 0. */
    public static int getInstallState(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
