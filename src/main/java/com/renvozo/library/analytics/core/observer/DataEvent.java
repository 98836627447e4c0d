package com.renvozo.library.analytics.core.observer;

/** An event carrying data. */
public class DataEvent<T> {
    public final T data;

    public DataEvent(T data) {
        this.data = data;
    }
}
