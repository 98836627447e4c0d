package com.renvozo.library.client.support.lifecycle;

import com.renvozo.library.analytics.core.provider.ActivityTaskContract;
import com.renvozo.library.analytics.sdk.observer.Event;
import com.renvozo.library.analytics.sdk.observer.activity.ActivityInfo;
import com.renvozo.library.analytics.sdk.provider.ListenerList;

/** Records app_end when the app goes to the background. */
public class AppStopListener implements ListenerList<Event<ActivityInfo>> {
    /** The last stopped activity ends the app: records app_end. */
    @Override
    public void dispatch(Event<ActivityInfo> event) {
        if (AppStartListener.started > 0 && --AppStartListener.started == 0) {
            AppStartListener.COLLECTOR.recordAppEnd(false, System.currentTimeMillis(), "0", null);
            AppStartListener.notifyAppState(ActivityTaskContract.CODE_103);
        }
    }
}
