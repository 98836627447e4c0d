package com.renvozo.library.client.sync;

import com.renvozo.library.analytics.core.observer.DataEvent;
import com.renvozo.library.analytics.sdk.observer.LifecycleObserver;
import com.renvozo.library.analytics.sdk.observer.SessionObserver;

/** Cloud config sync; not part of this build yet (no server), so it does nothing. */
public class ConfigSyncer implements SessionObserver, LifecycleObserver {
    @Override
    public void onDataReady(DataEvent<String> event) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
