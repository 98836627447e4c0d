package com.renvozo.mtmvcore.backend.android;

/** Receives the lifecycle of the component (T) hosting the engine. */
public interface AndroidLifecycleListener<T> {
}
