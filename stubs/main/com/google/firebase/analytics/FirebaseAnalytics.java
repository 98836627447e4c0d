// Stand-in for the Firebase Analytics SDK, which can't be had here: keeps logged events in memory; sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;
    private final List<Pair<String, Bundle>> mEvents = new ArrayList<>();
    private final Map<String, String> mUserProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Any name and bundle are kept here, while Firebase checks event names and parameters against
     * its naming and length rules first.
     */
    public synchronized void logEvent(String name, Bundle params) {
        mEvents.add(new Pair<>(name, params == null ? null : new Bundle(params)));
    }

    public synchronized void setUserProperty(String name, String value) {
        mUserProperties.put(name, value);
    }

    public synchronized String getUserProperty(String name) {
        return mUserProperties.get(name);
    }

    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(mEvents);
    }
}
