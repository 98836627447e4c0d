/*
 * Storage contract for per-activity timing records: insert plain or custom ones, delete custom
 * ones, update with resume and pause times.
 */
package com.renvozo.library.analytics.core.provider;

interface EventStore {
    long insertEvent(long time, String activityName);

    long insertCustomEvent(long time, String activityName);

    void deleteEvent(String activityName);

    void updateEvent(long resumeTime, long pauseTime, String activityName);
}
