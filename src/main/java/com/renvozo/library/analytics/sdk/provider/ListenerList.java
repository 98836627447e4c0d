package com.renvozo.library.analytics.sdk.provider;

/** Listeners of one kind of event. */
public interface ListenerList<T> {
    void dispatch(T event);
}
