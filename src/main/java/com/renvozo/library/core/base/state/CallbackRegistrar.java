package com.renvozo.library.core.base.state;

import com.renvozo.library.analytics.sdk.observer.ObserverBinder;
import com.renvozo.library.analytics.sdk.observer.ObserverList;

/** Takes the holder of the callbacks it will call. */
public interface CallbackRegistrar<T> extends ObserverBinder<T> {
    void setAppStateCallbacks(CallbackHolder<T> holder);

    @Override
    default void bind(ObserverList<T> list) {
        setAppStateCallbacks(list);
    }
}
