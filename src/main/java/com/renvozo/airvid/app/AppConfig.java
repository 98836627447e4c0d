package com.renvozo.airvid.app;

import com.renvozo.airvid.BuildConfig;

/**
 * The build's settings as the older screens and the older store read them: the version code that
 * materials' show-version ranges are checked against, the debug switch and the channel.
 */
public final class AppConfig {
    public static final int APP_VERSION = BuildConfig.VERSION_CODE;
    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static final String CHANNEL = BuildConfig.FLAVOR;

    private AppConfig() {
    }
}
