package com.renvozo.library.analytics.core.device;

/** Device description sent with old data. */
public class DeviceInfo {
    public final String model;
    public final String osVersion;

    public DeviceInfo(String model, String osVersion) {
        this.model = model;
        this.osVersion = osVersion;
    }
}
