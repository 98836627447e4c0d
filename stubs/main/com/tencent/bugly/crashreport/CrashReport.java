// Stand-in for the Tencent Bugly SDK, which can't be had here: keeps the app id and debug flag it is started with; reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String sAppId;
    private static boolean sDebug;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        sAppId = appId;
        sDebug = isDebug;
    }

    public static String getAppID() {
        return sAppId;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
