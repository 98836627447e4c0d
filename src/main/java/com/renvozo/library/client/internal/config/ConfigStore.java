package com.renvozo.library.client.internal.config;

import com.renvozo.library.analytics.core.storage.KeyValueStore;

/** Stored settings, read with get/set. */
public interface ConfigStore {
    <T> T get(KeyValueStore.Key<T> key);

    <T> void set(KeyValueStore.Key<T> key, T value);
}
