/*
 * Wraps a parsed JSON object so that string and long values can be read by key, with each read
 * falling back to a caller's default.
 */
package com.renvozo.library.analytics.core.utils;

import org.json.JSONObject;

/** Reader of the old SDK static data file. */
public final class StaticDataReader {
    /**
     * The object is kept by reference and is not copied.
     */
    public static StaticData parse(JSONObject json) {
        return new StaticData(json);
    }

    public static final class StaticData {
        private final JSONObject json;

        StaticData(JSONObject json) {
            this.json = json;
        }

        public String getString(String key, String def) {
            // The key is checked first, so a missing key always yields def.
            return json.has(key) ? json.optString(key, def) : def;
        }

        public long getLong(String key, long def) {
            // Gives def when the key is missing or its value can't be read as a number.
            return json.optLong(key, def);
        }
    }
}
