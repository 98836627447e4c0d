/*
 * Implements the sender contract, which declares no methods, and keeps the settings store it was
 * built with.
 */
package com.renvozo.library.analytics.sdk.impl;

import com.renvozo.library.analytics.sdk.provider.DataSender;
import com.renvozo.library.analytics.sdk.service.ServiceManager;

/** Sender of stored data. */
public class DataSenderImpl implements DataSender {
    private final ServiceManager serviceManager;

    public DataSenderImpl(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }
}
