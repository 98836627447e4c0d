package com.renvozo.library.analytics.sdk.observer;

import com.renvozo.library.analytics.core.observer.DataEvent;

/** Observer of process/session start. */
public interface SessionObserver {
    /** The event data is the pid of the process that started. */
    void onDataReady(DataEvent<String> event);
}
