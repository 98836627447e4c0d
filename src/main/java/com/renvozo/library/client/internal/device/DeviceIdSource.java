/*
 * Declares the device-id contracts: DeviceInfo exposes an id with a version, and
 * DeviceChangeListener receives a changed DeviceInfo through a method its supertype declares.
 */
package com.renvozo.library.client.internal.device;

import com.renvozo.library.client.support.dispatch.Storage;

/** Device id (GID) types. */
public interface DeviceIdSource {
    interface DeviceInfo {
        String getId();

        int getVersion();
    }

    interface DeviceChangeListener extends Storage.Session {
        @Override
        void onDeviceChanged(DeviceInfo deviceInfo);
    }
}
