/*
 * Lists the string keys under which the GID and device identifiers are stored; all five pass null
 * as the Key's second argument.
 */
package com.renvozo.library.core.base.storage;

import com.renvozo.library.analytics.core.storage.KeyValueStore;

/** Names of the stored GID and device ids. */
public final class PrefKeys {
    public static final KeyValueStore.Key<String> GID_KEY = new KeyValueStore.Key<>("gid", null);
    public static final KeyValueStore.Key<String> IMEI_KEY = new KeyValueStore.Key<>("imei", null);
    public static final KeyValueStore.Key<String> ICC_ID_KEY = new KeyValueStore.Key<>("iccid", null);
    public static final KeyValueStore.Key<String> MAC_KEY = new KeyValueStore.Key<>("mac", null);
    public static final KeyValueStore.Key<String> ANDROID_ID_KEY = new KeyValueStore.Key<>("android_id", null);
}
