/*
 * Holds one analytics event as an immutable value and assembles it through a nested builder.
 * Callers set the id, type, source, time, duration and device info directly. Parameters come
 * either as one ready string or as name/value pairs that the builder gathers into a wrapped
 * JSONObject. build() picks which of the two becomes the params string and passes everything to
 * the private constructor, so instances exist only through the builder. Fields left unset keep
 * Java defaults: 0 for numbers and null for strings.
 */
package com.renvozo.library.analytics.event;

import android.content.ContentValues;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.core.param.EventParam.Param;
import com.renvozo.library.analytics.sdk.utils.JsonHelper;
import com.renvozo.library.analytics.sdk.utils.JsonHelper.JsonWrapper;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 事件信息
 */
public class EventInfo {

    private final String deviceInfo;
    private final String params;
    private final long duration;
    private final String eventId;
    private final int eventType;
    private final int eventSource;
    private final long time;

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public long getDuration() {
        return duration;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventSource() {
        return eventSource;
    }

    public int getEventType() {
        return eventType;
    }

    public String getParams() {
        return params;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "EventInfo [eventId=" + eventId + ", eventType=" + eventType + ", eventSource=" + eventSource + ", time=" + time + ", duration=" + duration + ", params=" + params + ", deviceInfo=" + deviceInfo + "]";
    }

    /**
     * Private so that every instance comes from Builder.build(), which has already resolved
     * params.
     */
    private EventInfo(
            String eventId,
            int eventType,
            int eventSource,
            long time,
            long duration,
            String params,
            String deviceInfo) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.eventSource = eventSource;
        this.time = time;
        this.duration = duration;
        this.params = params;
        this.deviceInfo = deviceInfo;
    }

    public static final class Builder {
        private String eventId;
        private int eventType;
        private int eventSource;
        private long time;
        private long duration;
        private String params;
        private String deviceInfo;
        /**
         * Created on the first putParam call; it stays null if no pairs are added, and build()
         * then leaves params as set.
         */
        private JsonWrapper jsonParams;

        public Builder setEventSource(int eventSource) {
            this.eventSource = eventSource;
            return this;
        }

        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder putParam(String name, String value) {
            if (jsonParams == null) {
                jsonParams = JsonHelper.wrap(new JSONObject());
            }

            jsonParams.put(name, value);
            return this;
        }

        public Builder putParams(Param[] params) {
            if (params == null || params.length == 0) {
                return this;
            }

            for (Param param : params) {
                // Entries that are null or have an empty name or value are dropped rather than
                // stored.
                if (param == null || TextUtils.isEmpty(param.name) || TextUtils.isEmpty(param.value)) {
                    continue;
                }

                putParam(param.name, param.value);
            }

            return this;
        }

        public Builder putContentValues(ContentValues values) {
            if (values == null || values.size() == 0) {
                return this;
            }

            final Set<Map.Entry<String, Object>> entries = values.valueSet();
            String key;
            String value;
            for (Map.Entry<String, Object> entry : entries) {
                key = entry.getKey();
                // Each value becomes text through toString, so an Integer 5 is stored as "5"; a
                // null value yields null and is skipped along with empty keys and values.
                value = entry.getValue() == null ? null : entry.getValue().toString();

                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }

                putParam(key, value);
            }

            return this;
        }

        public EventInfo build() {
            // A non-empty string from setParams wins: after setParams("x") and putParam("a", "1"),
            // the event's params is "x" and the pair is dropped. Only when params is null or empty
            // are the gathered pairs serialized. The result is stored back into the builder, so a
            // later build() on the same builder reuses it and ignores pairs added after the first
            // build.
            if (TextUtils.isEmpty(params) && jsonParams != null) {
                params = jsonParams.get().toString();
            }

            return new EventInfo(eventId, eventType, eventSource, time, duration, params, deviceInfo);
        }
    }
}
