package com.renvozo.library.analytics.sdk.observer;

import com.renvozo.library.client.sdk.listener.ListenerHolder;
import com.renvozo.library.core.base.state.CallbackHolder;

/** Observers of one kind. */
public interface ObserverList<T> extends CallbackHolder<T>, ListenerHolder<T> {
    void add(T observer);

    /** One object of type T that forwards each call to every observer. */
    T notifier();
}
