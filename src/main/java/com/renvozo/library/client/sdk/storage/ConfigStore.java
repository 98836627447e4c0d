package com.renvozo.library.client.sdk.storage;

import com.renvozo.library.analytics.core.storage.KeyValueStore;

/** Stored settings, read with getValue/putValue. */
public interface ConfigStore {
    <T> T getValue(KeyValueStore.Key<T> key);

    <T> void putValue(KeyValueStore.Key<T> key, T value);
}
