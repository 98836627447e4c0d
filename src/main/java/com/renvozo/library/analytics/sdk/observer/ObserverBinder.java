package com.renvozo.library.analytics.sdk.observer;

/** Something that adds its observers to a list. */
public interface ObserverBinder<T> {
    void bind(ObserverList<T> list);
}
