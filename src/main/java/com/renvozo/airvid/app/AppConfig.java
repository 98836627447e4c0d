package com.renvozo.airvid.app;

import com.renvozo.airvid.BuildConfig;

/**
 * The build's settings as the older screens and the older store read them: the app version that
 * materials' show-version ranges are checked against, the debug switch and the channel.
 */
public final class AppConfig {
    /**
     * The version in the stores' scheme, one digit each for major, minor and patch (3.9.2 is 392):
     * version name 3.0.058 (code 30058, its last two digits the build) is 300.
     */
    public static final int APP_VERSION = BuildConfig.VERSION_CODE / 100;
    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static final String CHANNEL = BuildConfig.FLAVOR;

    private AppConfig() {
    }
}
