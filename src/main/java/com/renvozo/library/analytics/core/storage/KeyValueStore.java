/*
 * Stores typed values in the app's "TeemoPrefs" preferences, each reached through a Key that names
 * the preference and gives the value to return when it is absent. get returns whatever object is
 * stored under that name, cast to the key's type, and put chooses the editor method by the value's
 * runtime type. getValue, setValue, putValue and set only forward to get and put.
 */
package com.renvozo.library.analytics.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;

/** Key-value store of the analytics SDK, kept in SharedPreferences. */
public class KeyValueStore {
    /** A stored value: its preference name and the value returned when absent. */
    public static final class Key<T> {
        final String name;
        final T def;

        public Key(String name, T def) {
            this.name = name;
            this.def = def;
        }
    }

    protected final AnalyticsContext context;

    public KeyValueStore(AnalyticsContext context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        return context.getContext().getSharedPreferences("TeemoPrefs", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return getPreferences();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        // getAll keeps the stored object's own type; the cast is unchecked, so a value stored
        // under a different type shows up only where the caller uses it.
        Object value = getPreferences().getAll().get(key.name);
        return value == null ? key.def : (T) value;
    }

    public <T> void put(Key<T> key, T value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Null removes the entry, so a later get returns the key's default.
        if (value == null) {
            editor.remove(key.name);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key.name, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key.name, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key.name, (Integer) value);
        } else {
            // Any other type is stored as its toString text, which reads back as its own type only
            // for a String key.
            editor.putString(key.name, value.toString());
        }
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value for the next get.
        editor.apply();
    }

    public <T> T getValue(Key<T> key) {
        return get(key);
    }

    public <T> void setValue(Key<T> key, T value) {
        put(key, value);
    }

    public <T> void putValue(Key<T> key, T value) {
        put(key, value);
    }

    public <T> void set(Key<T> key, T value) {
        put(key, value);
    }
}
