/*
 * Wraps a JSONObject so that puts can be chained and JSON errors are dropped rather than thrown.
 */
package com.renvozo.library.analytics.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON helpers. */
public final class JsonHelper {
    public static JsonWrapper wrap(JSONObject object) {
        return new JsonWrapper(object);
    }

    /** Chained puts that ignore JSON errors. */
    public static final class JsonWrapper {
        private final JSONObject object;

        JsonWrapper(JSONObject object) {
            this.object = object;
        }

        public JsonWrapper put(String name, Object value) {
            try {
                // If put fails, for example on a NaN value, the object is left without that key.
                object.put(name, value);
            } catch (JSONException ignored) {
            }
            // The wrapper itself is returned, so further puts can follow.
            return this;
        }

        public JSONObject get() {
            return object;
        }
    }
}
