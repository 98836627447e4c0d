/*
 * Groups the GID contracts: a settings-based channel provider, device info that adds a status, and
 * a callback for device changes.
 */
package com.renvozo.library.core.base.contract;

import com.renvozo.library.analytics.sdk.provider.SettingsProvider;
import com.renvozo.library.client.internal.device.DeviceIdSource;

/** GID provider types. */
public interface GidProvider {
    interface ChannelProvider extends SettingsProvider {
    }

    interface Info extends DeviceIdSource.DeviceInfo {
        int getStatus();
    }

    interface Callback {
        void onDeviceChanged(DeviceIdSource.DeviceInfo info);
    }
}
