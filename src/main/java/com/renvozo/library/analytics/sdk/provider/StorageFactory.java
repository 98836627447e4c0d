package com.renvozo.library.analytics.sdk.provider;

import com.renvozo.library.analytics.sdk.observer.ObserverBinder;
import com.renvozo.library.analytics.sdk.observer.UploadObserver;
import com.renvozo.library.client.support.dispatch.EventDispatcher;
import com.renvozo.library.client.support.dispatch.ListenerRegistry;

/** Stores the events the app logs. */
public interface StorageFactory extends ListenerRegistry, EventDispatcher, ObserverBinder<UploadObserver> {
}
