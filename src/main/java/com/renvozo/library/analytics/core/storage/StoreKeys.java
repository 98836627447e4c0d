/*
 * Declares the keys under which migrated analytics values are kept in KeyValueStore, each with the
 * default returned when absent.
 */
package com.renvozo.library.analytics.core.storage;

import com.renvozo.library.analytics.core.storage.KeyValueStore;

/** Names of the migrated values. */
public final class StoreKeys {
    /**
     * Defaults to false, so a store without this entry reads as not migrated.
     */
    public static final KeyValueStore.Key<Boolean> MIGRATED_KEY = new KeyValueStore.Key<>("migrated", false);
    public static final KeyValueStore.Key<Long> LAST_UPLOAD_TIME_KEY = new KeyValueStore.Key<>("last_upload_time", 0L);
    /**
     * The identifier keys default to null, so an absent identifier reads as null.
     */
    public static final KeyValueStore.Key<String> IMEI_KEY = new KeyValueStore.Key<>("imei", null);
    public static final KeyValueStore.Key<String> ICCID_KEY = new KeyValueStore.Key<>("iccid", null);
    public static final KeyValueStore.Key<String> ANDROID_ID_KEY = new KeyValueStore.Key<>("android_id", null);
    public static final KeyValueStore.Key<String> ADVERTISING_ID_KEY = new KeyValueStore.Key<>("advertising_id", null);
}
