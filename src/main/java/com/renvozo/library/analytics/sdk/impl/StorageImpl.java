/*
 * Reads the cloud-controlled app-list and location flags from the ServiceManager. Each flag is
 * false until a true value has been stored under its key.
 */
package com.renvozo.library.analytics.sdk.impl;

import com.renvozo.library.analytics.core.storage.KeyValueStore;
import com.renvozo.library.analytics.sdk.provider.Storage;
import com.renvozo.library.analytics.sdk.service.ServiceManager;

/** Cloud-controlled flags read from the stored settings. */
public class StorageImpl implements Storage {
    /**
     * The second constructor argument is the default, so the flag reads false when never set.
     */
    private static final KeyValueStore.Key<Boolean> APP_LIST = new KeyValueStore.Key<>("cloud_app_list", false);
    private static final KeyValueStore.Key<Boolean> LOCATION = new KeyValueStore.Key<>("cloud_location", false);
    private final ServiceManager serviceManager;

    public StorageImpl(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    @Override
    public boolean isAppListEnabled() {
        // The value is read on each call and is not cached here.
        return serviceManager.get(APP_LIST);
    }

    @Override
    public boolean isLocationEnabled() {
        return serviceManager.get(LOCATION);
    }
}
