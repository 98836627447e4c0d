/*
 * Turns logged events into EventInfo rows and writes them to EventDatabase on the analytics
 * executor. Each public entry point ends in store(). The time is taken on the caller's thread,
 * while the database write runs later on the executor.
 */
package com.renvozo.library.analytics.sdk.impl;

import com.renvozo.library.analytics.event.EventInfo;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.db.EventDatabase;
import com.renvozo.library.analytics.sdk.observer.ObserverList;
import com.renvozo.library.analytics.sdk.observer.UploadObserver;
import com.renvozo.library.analytics.sdk.provider.StorageFactory;
import com.renvozo.library.analytics.thread.AnalyticsExecutor;
import com.renvozo.library.client.CustomEvent;
import com.renvozo.library.client.support.data.event.BaseEvent;

/** Records logged events in the EventDatabase. */
public class StorageFactoryImpl implements StorageFactory {
    @Override
    public void add(CustomEvent event) {
        // The event's level is stored as its source.
        store(event.event, event.type, event.level, event.duration, event.params);
    }

    @Override
    public void updateEvent(String event, BaseEvent.Param... params) {
        // Events logged here are stored with type 3, source 0 and duration 0.
        store(event, 3, 0, 0, params);
    }

    @Override
    public void trackEvent(String event, BaseEvent.Param... params) {
        // Same as updateEvent, but with type 1.
        store(event, 1, 0, 0, params);
    }

    private void store(String id, int type, int source, long duration, BaseEvent.Param[] params) {
        final EventInfo.Builder builder = new EventInfo.Builder().setEventId(id).setEventType(type)
                .setEventSource(source).setDuration(duration).setTime(System.currentTimeMillis());
        if (params != null) {
            for (BaseEvent.Param p : params) {
                // Null entries in the array are skipped, not stored.
                if (p != null) {
                    builder.putParam(p.key, p.value);
                }
            }
        }
        // The builder is final so the posted task can use it. build() runs on the executor thread
        // just before the insert.
        AnalyticsExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                EventDatabase.insertEvent(AnalyticsContext.getInstance().getContext(), builder.build());
            }
        });
    }

    /** Stored events wait for the uploader; nothing to do on app state here. */
    @Override
    public void bind(ObserverList<UploadObserver> list) {
    }
}
