/*
 * Pairs a put and a get for strings, booleans, ints and longs. Each get takes a fallback value,
 * each put's return type allows chained calls, and getVersion exposes a long version.
 */
package com.renvozo.library.gid.base.storage;

import com.renvozo.library.analytics.thread.Initializable;

/** Typed key-value store behind StorageManager, loaded by initialize(). */
public interface KeyValueStorage extends Initializable {
    KeyValueStorage putString(String key, String value);

    String getString(String key, String def);

    KeyValueStorage putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defValue);

    KeyValueStorage putInt(String key, int value);

    int getInt(String key, int defValue);

    KeyValueStorage putLong(String key, long value);

    long getLong(String key, long defValue);

    long getVersion();
}
