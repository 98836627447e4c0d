/*
 * Reads device and app facts: locale, time zone offset, version, signature, process role and
 * 64-bit support. Package details come from getPackageInfo2, which stores the package name,
 * version name and version code in AppInfoCache. Version and signature lookups therefore query
 * PackageManager only until the cache holds a value. isMainProcess caches the process name the
 * same way. Most lookups return null or false instead of throwing when the system query fails.
 */
package com.renvozo.library.gid.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Get system information by this class.
 */
public final class SystemInfo {

    /**
     * @return String[0] is language, String[1] is country.
     */
    public static String[] getLocale() {
        final Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = l.getCountry();

        // An empty language or country becomes "Non", so neither array slot is ever empty.
        if (TextUtils.isEmpty(language)) {
            language = "Non";
        }
        if (TextUtils.isEmpty(country)) {
            country = "Non";
        }

        return new String[]{language, country};
    }

    @SuppressWarnings("WeakerAccess")
    public static String getGmtOffset() {
        String offsetStr = null;
        final TimeZone gmt = TimeZone.getDefault();
        if (gmt != null) {
            // The raw offset ignores daylight saving and is truncated to whole hours, so +5:30
            // gives "GMT+5", and -3:30 (-12600000 ms) gives -3 and then "GMT-3".
            final int rawOffset = gmt.getRawOffset();
            int offset = (int) TimeUnit.HOURS.convert(rawOffset, TimeUnit.MILLISECONDS);
            final char sign;
            if (offset < 0) {
                sign = '-';
                offset = -offset;
            } else {
                sign = '+';
            }
            //format : GMT+8
            offsetStr = "GMT" + sign + offset;
        }
        return offsetStr;
    }

    public static String getVersionName(@NonNull Context context) {
        // An empty cached name triggers a fetch; if that fetch fails the name stays empty and the
        // next call tries again.
        if (TextUtils.isEmpty(AppInfoCache.versionName)) {
            getPackageInfo2(context, 0);
        }

        return AppInfoCache.versionName;
    }

    public static int getVersionCode(@NonNull Context context) {
        // Zero means not yet fetched, so an app whose version code really is 0 queries the package
        // manager on every call.
        if (AppInfoCache.versionCode == 0) {
            getPackageInfo2(context, 0);
        }
        return AppInfoCache.versionCode;
    }

    @SuppressWarnings("WeakerAccess")
    public static String getSignature(Context context) {
        if (!TextUtils.isEmpty(AppInfoCache.signature)) {
            return AppInfoCache.signature;
        }

        // The signature needs GET_SIGNATURES, so it is fetched separately; cacheInfo does not
        // store it, and only a non-empty hex string made by Md5Util from the first signature is
        // cached here.
        PackageInfo packageInfo = getPackageInfo2(context, PackageManager.GET_SIGNATURES);
        if (packageInfo == null) {
            return null;
        }
        Signature[] signatures = packageInfo.signatures;
        if (signatures == null || signatures.length < 1) {
            return null;
        }

        final String value = Md5Util.toHexString(signatures[0].toByteArray());
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        AppInfoCache.signature = value;
        return value;
    }

    /**
     * Whether the current process is the app's main process.
     */
    public static boolean isMainProcess(@NonNull Context context) {
        if (TextUtils.isEmpty(AppInfoCache.processName)) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            if (am == null) {
                return false;
            }

            List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
            if (l == null) {
                return false;
            }

            // The process is matched by pid in the running-process list; if none matches,
            // processName stays empty and the list is scanned again on the next call.
            for (ActivityManager.RunningAppProcessInfo info : l) {
                int pid = android.os.Process.myPid();
                if (info.pid == pid) {
                    AppInfoCache.processName = info.processName;
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(AppInfoCache.packageName)) {
            AppInfoCache.packageName = context.getPackageName();
        }

        return StringUtils.equalsNullSafe(AppInfoCache.packageName, AppInfoCache.processName);
    }

    /**
     * Returns a Boolean so that null can signal the check itself threw; from Android M on it asks
     * Process.is64Bit directly.
     */
    public static Boolean is64Bit(@Nullable Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return android.os.Process.is64Bit();
            }
            return isArm64(context);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isArm64(@Nullable Context context) {
        try {
            // Reflection asks the ClassLoader where the "art" library would load from and treats a
            // path containing lib64 as 64-bit; a non-string answer gives false.
            ClassLoader classLoader = context.getApplicationContext().getClassLoader();
            Class c = ClassLoader.class;
            Method methodFindLibrary = c.getDeclaredMethod("findLibrary", String.class);
            methodFindLibrary.setAccessible(true);
            Object res = methodFindLibrary.invoke(classLoader, "art");
            if (res instanceof String) {
                String lbPath = (String) res;
                return lbPath.contains("lib64");
            }
        } catch (Exception e) {
            // If reflection throws, including when context is null, the supported ABI list is
            // searched for arm64, or before Lollipop the single CPU_ABI is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String[] abis = Build.SUPPORTED_ABIS;
                for (String abi : abis) {
                    if (abi != null && abi.contains("arm64")) {
                        return true;
                    }
                }
                return false;
            } else {
                return Build.CPU_ABI.contains("arm64");
            }
        }
        return false;
    }

    static private PackageInfo getPackageInfo2(@NonNull Context context, int extraFlag) {
        PackageInfo packageInfo;
        // Any failure, such as an unknown package, yields null, which cacheInfo ignores so earlier
        // cached values survive.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), extraFlag);
        } catch (Exception e) {
            packageInfo = null;
        }

        AppInfoCache.cacheInfo(packageInfo);
        return packageInfo;
    }

    static private class AppInfoCache {
        static String processName;
        static String packageName;
        static String signature;

        static String versionName;
        static int versionCode;

        static void cacheInfo(PackageInfo packageInfo) {
            if (packageInfo == null) {
                return;
            }

            // Overwrites the name and both version fields together; signature and processName are
            // set only by their own lookups.
            AppInfoCache.packageName = packageInfo.packageName;
            AppInfoCache.versionCode = packageInfo.versionCode;
            AppInfoCache.versionName = packageInfo.versionName;
        }

    }

}
