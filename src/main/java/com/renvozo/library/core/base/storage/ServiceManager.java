package com.renvozo.library.core.base.storage;

import com.renvozo.library.analytics.core.storage.KeyValueStore;

/** Stored settings, read with getValue/setValue. */
public interface ServiceManager {
    <T> T getValue(KeyValueStore.Key<T> key);

    <T> void setValue(KeyValueStore.Key<T> key, T value);
}
