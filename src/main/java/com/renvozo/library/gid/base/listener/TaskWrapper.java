package com.renvozo.library.gid.base.listener;

/** Carries one value to the listeners and callbacks. */
public class TaskWrapper<T> {
    public final T payload;

    public TaskWrapper(T payload) {
        this.payload = payload;
    }
}
