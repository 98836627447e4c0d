package com.renvozo.library.analytics.core.observer;

import com.renvozo.library.analytics.sdk.observer.LifecycleObserver;

/** App lifecycle observer. */
public interface Lifecycle extends LifecycleObserver {
}
