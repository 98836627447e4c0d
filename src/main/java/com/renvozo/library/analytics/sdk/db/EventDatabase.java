/*
 * Keeps logged events and key/value common parameters in one SQLite file with two tables. Every
 * static method gets its handle from db(), which lazily builds one helper per process. Events are
 * added by insertEvent, read back in insertion order by query, shortened or removed by updateEvent
 * and deleteEvent. Parameters are upserted by putParams, which putParam and setKeyList both feed.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.library.analytics.event.EventInfo;

import org.json.JSONArray;

import java.util.Arrays;

/** Event and common-parameter database of the analytics SDK. */
public class EventDatabase extends SQLiteOpenHelper {
    /**
     * Built only by db(), under the class lock.
     */
    private static EventDatabase instance;

    private EventDatabase(Context context) {
        super(context, "teemo_events.db", null, 1);
    }

    /**
     * Synchronized so that two threads racing on first use build a single helper. The application
     * context is kept, so the helper holds no activity.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (instance == null) {
            instance = new EventDatabase(context.getApplicationContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id column grows with each insert; query sorts events by it.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, event_type INTEGER,"
                + " event_source INTEGER, time INTEGER, duration INTEGER, params TEXT, device_info TEXT)");
        // key is the primary key, so a second write of the same key replaces the first row.
        db.execSQL("CREATE TABLE params (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static long insertEvent(Context context, EventInfo info) {
        ContentValues values = new ContentValues();
        values.put("event_id", info.getEventId());
        values.put("event_type", info.getEventType());
        values.put("event_source", info.getEventSource());
        values.put("time", info.getTime());
        values.put("duration", info.getDuration());
        values.put("params", info.getParams());
        values.put("device_info", info.getDeviceInfo());
        // Returns the new row id, or -1 if the insert fails.
        return db(context).insert("events", null, values);
    }

    /** All stored rows of a table ("events" or "params"), oldest first. */
    public static Cursor query(Context context, String table) {
        // Only the events table gets an order; params rows come back unsorted.
        return db(context).query(table, null, null, null, null, null, "events".equals(table) ? "_id" : null);
    }

    public static void insert(Context context, EventInfo info) {
        insertEvent(context, info);
    }

    public static int deleteEvent(Context context, String where, String[] args) {
        // A null where removes every event row. The count of removed rows is returned.
        return db(context).delete("events", where, args);
    }

    /** Sets the duration of the row started at resumeTime to the info's time. */
    public static int updateEvent(Context context, long resumeTime, EventInfo info) {
        ContentValues values = new ContentValues();
        // For example, resumeTime 1000 and info time 4500 give a duration of 3500.
        values.put("duration", info.getTime() - resumeTime);
        // A row is matched only when its time equals resumeTime, so rows started at any other
        // moment are left unchanged.
        return db(context).update("events", values, "event_id = ? AND event_type = ? AND time = ?",
                new String[]{info.getEventId(), String.valueOf(info.getEventType()), String.valueOf(resumeTime)});
    }

    public static void putParam(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        // The param key becomes a column name in this one-entry set, and putParams turns it into a
        // key/value row.
        values.put(key, value);
        putParams(context, values);
    }

    public static void putParams(Context context, ContentValues params) {
        SQLiteDatabase db = db(context);
        for (String key : params.keySet()) {
            ContentValues row = new ContentValues();
            row.put("key", key);
            row.put("value", params.getAsString(key));
            // On a duplicate key the old row is replaced, not kept beside the new one.
            db.insertWithOnConflict("params", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static void setKeyList(Context context, String[] list) {
        // For example, {"a","b"} is stored as the JSON text ["a","b"]. A null list stores a null
        // value under key_list.
        putParam(context, "key_list", list == null ? null : new JSONArray(Arrays.asList(list)).toString());
    }
}
