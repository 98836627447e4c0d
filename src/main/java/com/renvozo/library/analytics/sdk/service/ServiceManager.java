/*
 * Holds the analytics context's stored settings through KeyValueStore and fills several
 * config-store contracts with one object. initialize() loads the preferences and then sets a flag
 * that other threads can read.
 */
package com.renvozo.library.analytics.sdk.service;

import com.renvozo.library.analytics.core.storage.KeyValueStore;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.thread.Initializable;
import com.renvozo.library.client.internal.config.ConfigStore;

/** Stored settings of the analytics context. */
public class ServiceManager extends KeyValueStore implements Initializable, ConfigStore,
        com.renvozo.library.client.sdk.storage.ConfigStore, com.renvozo.library.core.base.storage.ServiceManager {
    /**
     * Volatile so that a true set during initialize is seen by readers on other threads.
     */
    private volatile boolean initialized;

    public ServiceManager(AnalyticsContext context) {
        super(context);
    }

    @Override
    public void initialize() {
        // The result is unused. Calling getAll waits until the preferences file has been loaded,
        // so later reads don't block on it.
        getPreferences().getAll();
        initialized = true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }
}
