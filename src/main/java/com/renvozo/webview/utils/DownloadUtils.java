/*
 * Collects small stateless helpers for the web screens: thin log wrappers, a user agent fragment
 * built from package info and a language tag, checks for .apk names and URLs, file deletion, and
 * toasts that may be requested from any thread. showToast always posts to the main looper, which
 * is how SaveImageScript can call it from whatever thread saves the image.
 */
package com.renvozo.webview.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.util.Locale;

/** The web screens' helpers: log, user agent, file kinds, toasts. */
public final class DownloadUtils {

    private DownloadUtils() {
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static String getLanguage() {
        // Gives a BCP 47 tag such as "en-US", which buildUserAgent appends after "lang/".
        return Locale.getDefault().toLanguageTag();
    }

    /** The app's part of the user agent: its package and version, and the page language. */
    public static String buildUserAgent(Context context, String lang) {
        // Stays empty when the package lookup fails, so the result then reads like "com.example/
        // lang/en-US".
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logWarn("DownloadUtils", "no package info: " + e);
        }
        // Joins as package/version lang/language, e.g. "com.example/2.1 lang/en-US".
        return context.getPackageName() + "/" + version + " lang/" + lang;
    }

    public static boolean isApkUrl(String url) {
        String path = url == null ? null : Uri.parse(url).getPath();
        return isApk(path);
    }

    public static boolean isApk(String path) {
        // Lower-casing with Locale.US keeps ".APK" matching on devices whose default locale
        // changes letter case rules.
        return path != null && path.toLowerCase(Locale.US).endsWith(".apk");
    }

    public static boolean deleteFile(String path) {
        // Returns false when nothing was deleted, for example when the path does not exist.
        return new File(path).delete();
    }

    public static void showToast(final String text) {
        // Posting to the main looper keeps Toast on the UI thread whatever thread calls this. The
        // toast appears on a later loop pass, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
