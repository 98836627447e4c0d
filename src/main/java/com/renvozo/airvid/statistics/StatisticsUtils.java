package com.renvozo.airvid.statistics;

import com.renvozo.airvid.analytics.EventLogger;

public class StatisticsUtils {
    /** An event with one parameter (key = value), through EventLogger. */
    public static void onEvent(String event, String key, String value) {
        EventLogger.logEvent(event, key, value);
    }
}
