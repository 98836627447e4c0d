package com.renvozo.library.gid.base.callback;

/** Receives the activity events that ActivityAsyncDispatcher hands on. */
public interface LifecycleCallback<T> {
    void onCreate(T task);

    void onDestroy(T task);

    void onStart(T task);

    void onStop(T task);
}
