/*
 * Runs one upload each time the app's lifecycle starts or stops. It reads every stored event row
 * into JSON objects keyed by column name, adds the stored parameters as name-to-value pairs, and
 * posts them with the app key. On a 2xx reply it deletes the rows it sent and passes the posted
 * bytes to the consumer. The analytics context is fetched anew on each run, and any exception is
 * caught and printed, so the lifecycle callbacks never throw.
 */
package com.renvozo.library.analytics.consumer;

import android.content.Context;
import android.database.Cursor;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.db.EventDatabase;
import com.renvozo.library.analytics.sdk.observer.LifecycleObserver;
import com.renvozo.library.client.internal.data.Payload;
import com.renvozo.library.core.base.guard.RefreshGuard;
import com.renvozo.library.core.base.http.HttpClient;
import com.renvozo.library.core.base.http.HttpTransport;

import org.json.JSONArray;
import org.json.JSONObject;

/** Event uploader: on foreground and on background it posts the stored events to the upload URL and hands each sent record to its consumer. */
public class EventUploader implements LifecycleObserver {
    private final EventConsumer consumer;

    public EventUploader(EventConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void start() {
        upload();
    }

    @Override
    public void stop() {
        upload();
    }

    /** Sent rows are deleted; nothing is sent under GDPR or when the network may not be used. */
    private void upload() {
        final AnalyticsContext context = AnalyticsContext.getInstance();
        // Returns early when the context is not set up yet or the refresh guard turns this caller
        // down.
        if (context == null || context.isGdprAllowed() || !RefreshGuard.check(context, "EventUploader")) {
            return;
        }
        final Context app = context.getContext();
        long last = -1;
        try {
            JSONArray events = new JSONArray();
            Cursor c = EventDatabase.query(app, "events");
            while (c.moveToNext()) {
                JSONObject event = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    event.put(c.getColumnName(i), c.getString(i));
                }
                events.put(event);
                // Column 0 is read as the row id, and the last row's id becomes the bound that the
                // delete uses after a successful post.
                last = c.getLong(0);
            }
            c.close();
            // When there are no rows, last stays -1 and nothing is posted.
            if (last < 0) {
                return;
            }
            JSONObject params = new JSONObject();
            c = EventDatabase.query(app, "params");
            while (c.moveToNext()) {
                // Column 0 is the parameter name and column 1 its value; a repeated name keeps the
                // last value read.
                params.put(c.getString(0), c.getString(1));
            }
            c.close();
            byte[] data = new JSONObject().put("app_key", context.getAppKey()).put("params", params)
                    .put("events", events).toString().getBytes("UTF-8");
            final String url = context.getUploadUrl();
            HttpTransport.Response response = HttpClient.forUrl(url).post(url, data);
            // Any 2xx status counts as success (204 / 100 == 2); any other status leaves the rows
            // for the next upload.
            if (response.getCode() / 100 == 2) {
                EventDatabase.deleteEvent(app, "_id <= ?", new String[]{String.valueOf(last)});
                if (consumer != null) {
                    consumer.onDataReceived(System.currentTimeMillis(), new Payload.Record(1, data, false, 0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
