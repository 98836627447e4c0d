/*
 * Writes an info log line when the app goes to the foreground and another when it goes to the
 * background.
 */
package com.renvozo.library.client.internal.component;

import com.renvozo.library.analytics.sdk.observer.LifecycleObserver;
import com.renvozo.library.client.internal.log.Logger;

/** Logs app foreground/background. */
public class StateReporter implements LifecycleObserver {
    @Override
    public void start() {
        Logger.info("StateReporter", "App foreground");
    }

    @Override
    public void stop() {
        Logger.info("StateReporter", "App background");
    }
}
