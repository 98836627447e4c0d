/*
 * Triggers a gid refresh in two cases: the gid context's process event (receive) and the app
 * entering the foreground. Both go through refresh, and going to the background does nothing.
 */
package com.renvozo.library.deviceid.gid;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.gid.GidHelper;
import com.renvozo.library.gid.base.listener.AppLifecycleListener;
import com.renvozo.library.gid.base.listener.GidEventListener;
import com.renvozo.library.gid.base.listener.TaskWrapper;

/** Refreshes the gid when the gid context starts and when the app comes to the foreground. */
public class DeviceIdListener implements GidEventListener, AppLifecycleListener {

    @Override
    public void receive(TaskWrapper<String> pid) {
        refresh();
    }

    @Override
    public void onForeground() {
        refresh();
    }

    @Override
    public void onBackground() {
    }

    /**
     * While AnalyticsContext has no instance, nothing happens, so events that arrive before the
     * analytics context exists are dropped.
     */
    private void refresh() {
        AnalyticsContext context = AnalyticsContext.getInstance();
        if (context != null) {
            GidHelper.refreshIfNeeded(context);
        }
    }
}
