/*
 * Stores per-activity timing events in the event database, using the activity name as the event
 * id. Plain records are written with type -101 and custom records with type -102, both with source
 * -101. Deletion matches only type -102 rows with the given name, so plain records are never
 * removed here. updateEvent passes the resume time, together with a rebuilt custom record carrying
 * the pause time, to EventDatabase.updateEvent.
 */
package com.renvozo.library.analytics.core.provider;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.db.EventDatabase;
import com.renvozo.library.analytics.event.EventInfo;

class DbEventStore implements EventStore {

    @Override
    public long insertEvent(long time, String activityName) {
        final EventInfo info = new EventInfo.Builder()
                .setEventId(activityName)
                .setTime(time)
                .setEventType(-101)
                .setEventSource(-101)
                .build();
        return EventDatabase.insertEvent(AnalyticsContext.getInstance().getContext(), info);
    }

    @Override
    public long insertCustomEvent(long time, String activityName) {
        final EventInfo info = new EventInfo.Builder()
                .setEventId(activityName)
                .setTime(time)
                .setEventType(-102)
                .setEventSource(-101)
                .build();
        return EventDatabase.insertEvent(AnalyticsContext.getInstance().getContext(), info);
    }

    @Override
    public void deleteEvent(String activityName) {
        EventDatabase.deleteEvent(
                AnalyticsContext.getInstance().getContext(),
                "event_id = ? AND event_type = ?",
                new String[]{activityName, String.valueOf(-102)});
    }

    @Override
    public void updateEvent(long resumeTime, long pauseTime, String activityName) {
        EventInfo eventInfo = new EventInfo.Builder()
                .setEventId(activityName)
                .setTime(pauseTime)
                .setEventType(-102)
                .setEventSource(-101)
                .build();
        EventDatabase.updateEvent(AnalyticsContext.getInstance().getContext(), resumeTime, eventInfo);
    }
}
