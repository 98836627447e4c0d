/*
 * Wraps org.json so callers never handle JSONException. JsonWrapper chains puts that swallow
 * errors. parse returns a Reader whose getters fall back to defaults, and text it cannot parse is
 * read as an empty object.
 */
package com.renvozo.library.core.base.util;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON helpers of the GID code. */
public final class JsonHelper {
    /**
     * The object is wrapped, not copied, so puts change the caller's object.
     */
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
                // A failed put, for example one with a null name, leaves the object as it was and
                // the chain goes on.
                object.put(name, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public JSONObject get() {
            return object;
        }
    }

    /** Reads a JSON text; a bad text reads as empty. */
    public static Reader parse(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            object = new JSONObject();
        }
        return new Reader(object);
    }

    public static final class Reader {
        private final JSONObject object;

        Reader(JSONObject object) {
            this.object = object;
        }

        public String getString(String name, String def) {
            // A JSON null reads as def rather than as the text "null" that optString would return;
            // a number reads as its string form.
            return object.has(name) && !object.isNull(name) ? object.optString(name, def) : def;
        }

        public int getInt(String name, int def) {
            // optInt converts numeric strings and truncates doubles, so "7" and 7.9 both give 7;
            // anything else gives def.
            return object.optInt(name, def);
        }

        public long getLong(String name, long def) {
            return object.optLong(name, def);
        }
    }
}
