/*
 * Counts started activities in a static counter shared with AppStopListener. The start that lifts
 * the counter from zero records app_start through the shared collector and notifies the provider
 * URI with code 102. coldStart belongs to the instance, so only the first foregrounding seen by
 * this listener passes true.
 */
package com.renvozo.library.client.support.lifecycle;

import android.content.Context;
import android.net.Uri;

import com.renvozo.library.analytics.core.provider.ActivityTaskContract;
import com.renvozo.library.analytics.core.provider.AppLaunchCollector;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.observer.Event;
import com.renvozo.library.analytics.sdk.observer.activity.ActivityInfo;
import com.renvozo.library.analytics.sdk.provider.ListenerList;

/** Records app_start when the app comes to the foreground. */
public class AppStartListener implements ListenerList<Event<ActivityInfo>> {
    /**
     * Shared with AppStopListener, so app_start and app_end go to the same collector.
     */
    static final AppLaunchCollector COLLECTOR = new AppLaunchCollector();
    /**
     * Holds the number of started but not yet stopped activities; AppStopListener decrements it.
     */
    static int started;
    private boolean coldStart = true;

    /** The first started activity starts the app: records app_start. */
    @Override
    public void dispatch(Event<ActivityInfo> event) {
        // The post-increment means the test sees the old value, so only the step from 0 to 1
        // records a start.
        if (started++ == 0) {
            COLLECTOR.recordAppStart(coldStart, coldStart, System.currentTimeMillis(), null, null, null);
            coldStart = false;
            notifyAppState(ActivityTaskContract.CODE_102);
        }
    }

    /** Sends the provider's notify (102 foreground, 103 background) that AppLifecycleMonitor observes. */
    static void notifyAppState(int key) {
        Context context = AnalyticsContext.getInstance().getContext();
        // The key travels in the query string, for example "?key=102", for the observer to read.
        context.getContentResolver().notifyChange(Uri.parse(ActivityTaskContract.buildContentUri(context,
                ActivityTaskContract.NOTIFY) + "?key=" + key), null);
    }
}
