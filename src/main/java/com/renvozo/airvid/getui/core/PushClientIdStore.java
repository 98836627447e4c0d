package com.renvozo.airvid.getui.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/** The push client ids kept between launches: the current one, the one last reported, and the report key. */
public class PushClientIdStore {
    private static final String PREFS = "getui_push";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the client id the push service just handed over. */
    public static void saveClientId(String clientId) {
        prefs().edit().putString("client_id", clientId).apply();
    }

    /** Keeps the client id once it has been handled, so the next one can be compared with it. */
    public static void saveOldClientId(String clientId) {
        prefs().edit().putString("old_client_id", clientId).apply();
    }

    /** The current client id. */
    public static String getClientId() {
        return prefs().getString("client_id", null);
    }

    /** The client id handled last time. */
    public static String getOldClientId() {
        return prefs().getString("old_client_id", null);
    }

    /** The key of the last report the server accepted. */
    public static String getReportKey() {
        return prefs().getString("report_key", null);
    }

    public static void setReported(String reportKey) {
        prefs().edit().putString("report_key", reportKey).putBoolean("report_failed", false).apply();
    }

    public static void setReportFailed() {
        prefs().edit().putBoolean("report_failed", true).apply();
    }

    /** Whether the last report failed, so it is sent again. */
    public static boolean isReportFailed() {
        return prefs().getBoolean("report_failed", false);
    }
}
