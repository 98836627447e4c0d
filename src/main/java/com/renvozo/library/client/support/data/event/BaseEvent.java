/*
 * Carries one logged event in final fields: type, level, name, duration, priority and key-value
 * parameters.
 */
package com.renvozo.library.client.support.data.event;

/** An event logged by the app. */
public class BaseEvent {
    public final int type;
    public final int level;
    public final String event;
    public final long duration;
    public final int priority;
    public final Param[] params;

    public BaseEvent(int type, int level, String event, long duration, int priority, Param... params) {
        this.type = type;
        this.level = level;
        this.event = event;
        this.duration = duration;
        this.priority = priority;
        // The varargs array is kept as passed, so later changes to it show in params; a call with
        // no params yields an empty array.
        this.params = params;
    }

    public static class Param {
        public final String key;
        public final String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
