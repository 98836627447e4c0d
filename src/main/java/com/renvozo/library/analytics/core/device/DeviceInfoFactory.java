/*
 * Fills a DeviceInfo from the running device's Build model name and Android release string.
 */
package com.renvozo.library.analytics.core.device;

import android.os.Build;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;

/** Builds the DeviceInfo. */
public final class DeviceInfoFactory {
    public static DeviceInfo create(AnalyticsContext context) {
        return new DeviceInfo(Build.MODEL, Build.VERSION.RELEASE);
    }
}
