package com.renvozo.airvid.analytics;

import android.os.Bundle;

import com.renvozo.airvid.event.LEUtil;

import java.util.Map;

/** Analytics events of the older screens, logged through the program's LEUtil. */
public class EventLogger {
    public static void logEvent(String event) {
        LEUtil.logEvent(event, null);
    }

    /** An event with one parameter (key = value). */
    public static void logEvent(String event, String key, String value) {
        LEUtil.logEventWithKey(event, key, value);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        LEUtil.logEvent(event, bundle);
    }

    public static void log(String event, String key, String value) {
        logEvent(event, key, value);
    }
}
