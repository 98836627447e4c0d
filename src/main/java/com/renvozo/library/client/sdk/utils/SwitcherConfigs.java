/*
 * Wraps a JSONObject of switcher flags so callers can read and write booleans by name; parse
 * builds a Config from text or from an existing object.
 */
package com.renvozo.library.client.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** Switcher config kept as JSON. */
public final class SwitcherConfigs {
    public static Config parse(String json) {
        try {
            return new Config(new JSONObject(json));
        } catch (JSONException e) {
            return new Config(new JSONObject());
        }
    }

    public static Config parse(JSONObject json) {
        // The object is stored, not copied, so changes made through the Config show up in the
        // caller's object, and the reverse.
        return new Config(json);
    }

    /** Switcher name to on/off. */
    public static final class Config {
        private final JSONObject json;

        Config(JSONObject json) {
            this.json = json;
        }

        public synchronized void putBoolean(String name, boolean value) {
            try {
                // A JSONException from put is dropped, leaving the config unchanged.
                json.put(name, value);
            } catch (JSONException ignored) {
            }
        }

        public synchronized boolean getBoolean(String name, boolean def) {
            // A missing name or a value that is not a boolean gives def.
            return json.optBoolean(name, def);
        }

        /**
         * Returns the wrapped object itself; access through it does not take the Config's lock.
         */
        public JSONObject get() {
            return json;
        }

        @Override
        public synchronized String toString() {
            return json.toString();
        }
    }
}
