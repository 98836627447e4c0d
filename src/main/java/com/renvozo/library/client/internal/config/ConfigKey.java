/*
 * Defines typed keys for stored device identifiers. Each key defaults to null when no value has
 * been stored.
 */
package com.renvozo.library.client.internal.config;

import com.renvozo.library.analytics.core.storage.KeyValueStore;

/** Names of the stored device ids. */
public final class ConfigKey {
    /**
     * These keys are read and written through the ConfigStore get and set methods.
     */
    public static final KeyValueStore.Key<String> DEVICE_ID = new KeyValueStore.Key<>("device_id", null);
    public static final KeyValueStore.Key<String> IMEI = new KeyValueStore.Key<>("imei", null);
    public static final KeyValueStore.Key<String> ANDROID_ID = new KeyValueStore.Key<>("android_id", null);
    public static final KeyValueStore.Key<String> IMSI = new KeyValueStore.Key<>("imsi", null);
}
