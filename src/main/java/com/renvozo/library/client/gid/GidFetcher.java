package com.renvozo.library.client.gid;

import com.renvozo.library.analytics.core.observer.DataEvent;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.observer.LifecycleObserver;
import com.renvozo.library.analytics.sdk.observer.SessionObserver;
import com.renvozo.library.analytics.thread.AnalyticsExecutor;
import com.renvozo.library.deviceid.GidManager;
import com.renvozo.library.gid.GidHelper;
import com.renvozo.library.gid.GidInfo;

/** Refreshes the GID at process start and when the app comes to the foreground. */
public class GidFetcher implements SessionObserver, LifecycleObserver {
    @Override
    public void onDataReady(DataEvent<String> event) {
        fetch();
    }

    @Override
    public void start() {
        fetch();
    }

    @Override
    public void stop() {
    }

    /** The hand-off runs on the executor after the refresh posted there: GidManager gets the stored GID. */
    private static void fetch() {
        final AnalyticsContext context = AnalyticsContext.getInstance();
        GidHelper.refreshIfNeeded(context);
        AnalyticsExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                GidInfo info = GidHelper.getInfo(context, false);
                GidManager.getInstance().update(info.getId(), info.getStatus(), info.getUpdateAt());
            }
        });
    }
}
