package com.renvozo.mtmvcore.backend.android;

/** A component that hosts the engine and keeps the lifecycle listener the engine host gives it. */
public interface ApplicationLifecycleAdapter {
    AndroidLifecycleListener<?> getLifecycleListener();

    void setLifecycleListener(AndroidLifecycleListener<?> lifecycleListener);
}
