package com.renvozo.library.analytics.core.observer;

import com.renvozo.library.analytics.sdk.observer.SessionObserver;

/** Listener of process start data. */
public interface DataListener extends SessionObserver {
}
