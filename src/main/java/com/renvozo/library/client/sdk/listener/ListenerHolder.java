package com.renvozo.library.client.sdk.listener;

/** Holder of listeners. */
public interface ListenerHolder<T> {
    int getCount();

    /** One T that calls every listener. */
    T get();
}
