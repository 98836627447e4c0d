/*
 * Joins the foreground/background observer list and starts a new core session each time the app
 * comes to the foreground. Going to the background does nothing.
 */
package com.renvozo.library.client.internal.component;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.observer.LifecycleObserver;
import com.renvozo.library.analytics.sdk.observer.ObserverBinder;
import com.renvozo.library.analytics.sdk.observer.ObserverList;

/** Starts a session on each foreground. */
public class SessionTracker implements ObserverBinder<LifecycleObserver>, LifecycleObserver {
    @Override
    public void bind(ObserverList<LifecycleObserver> list) {
        // Registers itself, so that start() is called on each foreground.
        list.add(this);
    }

    /** Each return to the foreground starts a new session. */
    @Override
    public void start() {
        // The true argument is passed to the core tracker on each foreground return.
        com.renvozo.library.analytics.core.session.SessionTracker.startSession(AnalyticsContext.getInstance(), true);
    }

    @Override
    public void stop() {
    }
}
