/*
 * Adds create, start, stop and destroy callbacks on a context of type T to the activity observer
 * contract for Activity and ActivityInfo.
 */
package com.renvozo.library.core.base.contract;

import android.app.Activity;

import com.renvozo.library.analytics.sdk.observer.activity.ActivityInfo;
import com.renvozo.library.analytics.sdk.provider.ActivityObserver;

/** Listener of activity lifecycle events. */
public interface LifecycleListener<T> extends ActivityObserver<Activity, ActivityInfo> {
    void onCreate(T context);

    void onStart(T context);

    void onStop(T context);

    void onDestroy(T context);
}
