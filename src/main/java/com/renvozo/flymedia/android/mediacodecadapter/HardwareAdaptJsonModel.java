/*
 * Holds one device's hardware-adaptation record and converts it with toEntity, which copies only
 * device and maps an hd_import of 1 to true and any other value to false.
 */
package com.renvozo.flymedia.android.mediacodecadapter;

import android.support.annotation.Keep;

@Keep
class HardwareAdaptJsonModel {
    public String device;
    public int osversion;
    public int id;
    public int hd_save;
    public int hd_import;

    public MediaCodecConfig toEntity() {
        MediaCodecConfig config = MediaCodecConfigHelper.newConfig();
        config.setDeviceTitle(device);
        if (hd_import == 1) {
            config.setHardwareImport(true);
        } else {
            config.setHardwareImport(false);
        }
        return config;
    }
}
