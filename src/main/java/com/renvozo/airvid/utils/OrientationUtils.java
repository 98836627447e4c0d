package com.renvozo.airvid.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.renvozo.airvid.utils.sp.SPConfig;

/**
 * Orientation checks of the older screens (ActivityInfo.SCREEN_ORIENTATION_* values), and the
 * device and launch facts the old home and startup screens ask for.
 */
public class OrientationUtils {
    public static final int LAUNCH_NORMAL = 0;
    public static final int LAUNCH_FIRST_INSTALL = 1;
    public static final int LAUNCH_FIRST_AFTER_UPDATE = 2;
    private static final String KEY_LAST_VERSION = "last_version_code";

    /** Whether both are portrait, or both landscape (reverse and sensor variants included). */
    public static boolean isSameOrientation(int first, int second) {
        return isPortrait(first) == isPortrait(second);
    }

    public static boolean matches(int first, int second) {
        return isSameOrientation(first, second);
    }

    public static boolean isOrientationMatch(int first, int second) {
        return isSameOrientation(first, second);
    }

    public static boolean isOrientationEqual(int first, int second) {
        return isSameOrientation(first, second);
    }

    private static boolean isPortrait(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
    }

    public static int getNavigationBarHeight(Activity activity) {
        return DeviceUtil.INSTANCE.getNavigationBarHeight();
    }

    public static boolean hasEnoughStorage() {
        return FileUtil.INSTANCE.hasEnoughAvailableSpace();
    }

    public static boolean isSdcardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /** Opens the app's page in the store app, if one is installed. */
    public static void openAppMarket(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No store app: nothing opens.
        }
    }

    /**
     * LAUNCH_FIRST_INSTALL on the first launch, LAUNCH_FIRST_AFTER_UPDATE on the first launch of a
     * newer version, else LAUNCH_NORMAL; the version is recorded on every call.
     */
    public static int getLaunchType(Context context) {
        SPConfig settings = new SPConfig(context.getApplicationContext(), "launch");
        int last = settings.getInt(KEY_LAST_VERSION, 0);
        int current = AppVersion.INSTANCE.getVersionCode();
        settings.putInt(KEY_LAST_VERSION, current);
        if (last == 0) {
            return LAUNCH_FIRST_INSTALL;
        }
        return last < current ? LAUNCH_FIRST_AFTER_UPDATE : LAUNCH_NORMAL;
    }

    /** The file an edit or send intent hands over (its data or stream uri), as a path. */
    public static String getPathFromIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = com.renvozo.library.application.BaseApplication.getApplication().getContentResolver()
                    .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            return null;
        }
        return uri.getPath();
    }
}
