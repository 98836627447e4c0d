package com.renvozo.library.core.base.state;

/** Holder of callbacks; get() calls them all. */
public interface CallbackHolder<T> {
    int size();

    T get();
}
