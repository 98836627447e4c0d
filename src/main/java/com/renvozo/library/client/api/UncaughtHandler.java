package com.renvozo.library.client.api;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.client.internal.log.Logger;

/** Default uncaught-exception handler: logs, then hands on to the previous handler. */
public class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    /** Flushes what is pending; events are written at once, so nothing is held back. */
    public static void reset(AnalyticsContext context, Throwable error) {
        if (error != null) {
            Logger.error("UncaughtHandler", String.valueOf(error));
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        reset(AnalyticsContext.getInstance(), e);
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
