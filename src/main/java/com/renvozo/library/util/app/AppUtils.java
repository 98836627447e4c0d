/*
 * Opens the system installer on an APK file by exposing the file through a FileProvider content
 * URI.
 */
package com.renvozo.library.util.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.renvozo.library.application.BaseApplication;

import java.io.File;

/** App helpers. */
public final class AppUtils {

    private AppUtils() {
    }

    /** Hands an APK file to the system installer. */
    public static void installOrUpdateApk(String path) {
        Context context = BaseApplication.getApplication();
        // The authority must match a FileProvider declared for the app that covers this path, or
        // getUriForFile throws. NEW_TASK is needed because an application context starts the
        // activity, and the read grant lets the installer open the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
