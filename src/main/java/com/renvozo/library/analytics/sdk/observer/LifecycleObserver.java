package com.renvozo.library.analytics.sdk.observer;

/** Observer of app foreground/background. */
public interface LifecycleObserver {
    /** The app came to the foreground. */
    void start();

    /** The app went to the background. */
    void stop();
}
