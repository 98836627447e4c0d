package com.renvozo.library.client.gid;

import com.renvozo.library.analytics.core.observer.DataEvent;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.observer.LifecycleObserver;
import com.renvozo.library.analytics.sdk.observer.SessionObserver;
import com.renvozo.library.gid.GidHelper;

/** Refreshes the GID at process start and when the app comes to the foreground. */
public class GidFetcher implements SessionObserver, LifecycleObserver {
    @Override
    public void onDataReady(DataEvent<String> event) {
        GidHelper.refreshIfNeeded(AnalyticsContext.getInstance());
    }

    @Override
    public void start() {
        GidHelper.refreshIfNeeded(AnalyticsContext.getInstance());
    }

    @Override
    public void stop() {
    }
}
