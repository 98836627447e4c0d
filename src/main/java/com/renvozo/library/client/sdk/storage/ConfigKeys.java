package com.renvozo.library.client.sdk.storage;

import com.renvozo.library.analytics.core.storage.KeyValueStore;

/** Names of the switcher config and launch time. */
public final class ConfigKeys {
    public static final KeyValueStore.Key<String> CONFIG_JSON = new KeyValueStore.Key<>("switcher_config", null);
    public static final KeyValueStore.Key<Long> LAUNCH_START_TIME = new KeyValueStore.Key<>("launch_start_time", 0L);
}
