/*
 * Turns activity start and stop events into "page_start" and "page_end" EventInfo records written
 * through EventDatabase, skipping pages with empty names. onStart records the page's start time,
 * and onStop reads and removes it to compute the duration. Create and destroy events are ignored.
 */
package com.renvozo.library.lifecycle;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renvozo.library.core.base.contract.LifecycleListener;
import com.renvozo.library.analytics.event.EventInfo;
import com.renvozo.library.core.base.log.Logger;
import com.renvozo.library.core.base.state.TimedEvent;
import com.renvozo.library.core.base.state.page.PageInfo;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.db.EventDatabase;

/**
 * Tracks activity page start and end events.
 */
public class ActivityPageTracker implements LifecycleListener<TimedEvent<PageInfo>> {
    private static final String TAG = "ActivityPageInscriber";

    /**
     * Keyed by page id. onStart adds an entry and onStop removes it.
     */
    private final SparseArray<Long> startTimes = new SparseArray<>();

    @Override
    public void onCreate(TimedEvent<PageInfo> context) {

    }

    @Override
    public void onDestroy(TimedEvent<PageInfo> context) {

    }

    @Override
    public void onStop(TimedEvent<PageInfo> context) {
        final String page = context.info.name;
        if (TextUtils.isEmpty(page)) {
            return;
        }
        final int id = context.info.id;
        // With no recorded start, the start time defaults to the stop time, so the duration is 0.
        // Example: a start at 1000 and a stop at 4500 give a duration of 3500.
        final long startTime = startTimes.get(id, context.time);
        // Removing the entry makes a second stop without a new start report a duration of 0.
        startTimes.remove(id);

        // Uses the same event type and source as page_start, so the two events pair up.
        final EventInfo.Builder event = new EventInfo.Builder()
                .setEventId("page_end")
                .setTime(context.time)
                .setEventType(4)
                .setEventSource(1)
                .setDuration(context.time - startTime);

        // The end-of-page device snapshot is attached only when present.
        if (context.info.endDeviceInfo != null) {
            event.setDeviceInfo(context.info.endDeviceInfo);
        }
        EventInfo page_end = event
                .putParam("page_id", page)
                .build();
        final Context appContext = AnalyticsContext.getInstance().getContext();
        EventDatabase.insert(appContext, page_end);

        Logger.i(TAG, "Track stop page:" + page);
    }

    @Override
    public void onStart(TimedEvent<PageInfo> context) {
        final String page = context.info.name;
        if (TextUtils.isEmpty(page)) {
            return;
        }
        final EventInfo.Builder eventBuilder = new EventInfo.Builder()
                .setEventId("page_start")
                .setTime(context.time)
                .setEventType(4)
                .setEventSource(1);

        // The start-of-page device snapshot is attached only when present.
        if (context.info.startDeviceInfo != null) {
            eventBuilder.setDeviceInfo(context.info.startDeviceInfo);
        }

        EventInfo page_start = eventBuilder.putParam("page_id", page)
                .build();
        //设置缓存时间
        startTimes.put(context.info.id, context.time);
        Context appContext = AnalyticsContext.getInstance().getContext();
        EventDatabase.insert(appContext, page_start);
        Logger.i(TAG, "Track start page:" + page);
    }
}
