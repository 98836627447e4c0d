package com.renvozo.library.gid.base.listener;

/** The registered listeners of one type; get() returns one listener that calls them all. */
public interface ListenerHolder<T> {
    void register(T listener);

    int size();

    T get();
}
