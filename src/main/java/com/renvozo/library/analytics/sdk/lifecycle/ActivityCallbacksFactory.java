/*
 * Builds lifecycle callbacks that forward activity create, start, stop and destroy to the
 * context's activity observer and event reporter, for those of the two that implement
 * LifecycleListener. Start and stop also dispatch an Event to the context's start or stop listener
 * list. Each callback goes through dispatch(), which resolves the page once and stamps it with the
 * current time, then fans out. The resume, pause and save-state callbacks do nothing.
 */
package com.renvozo.library.analytics.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.observer.Event;
import com.renvozo.library.analytics.sdk.observer.activity.ActivityInfo;
import com.renvozo.library.analytics.sdk.provider.ActivityObserver;
import com.renvozo.library.analytics.sdk.provider.ListenerList;
import com.renvozo.library.core.base.contract.LifecycleListener;
import com.renvozo.library.core.base.state.TimedEvent;
import com.renvozo.library.core.base.state.page.PageInfo;

/** Activity callbacks that feed the page observers and start/stop listeners. */
public final class ActivityCallbacksFactory {
    public static Application.ActivityLifecycleCallbacks create(final AnalyticsContext context) {
        return new Application.ActivityLifecycleCallbacks() {
            @SuppressWarnings("unchecked")
            private void dispatch(Activity activity, int kind, ListenerList<Event<ActivityInfo>> list) {
                // The page is resolved once per callback and shared by every receiver.
                PageInfo info = (PageInfo) context.getPageReporter().resolve(activity);
                // All receivers of one callback see the same timestamp.
                TimedEvent<PageInfo> event = new TimedEvent<>(info, System.currentTimeMillis());
                for (ActivityObserver<Activity, ActivityInfo> o : new ActivityObserver[]{context.getActivityObserver(), context.getEventReporter()}) {
                    // A receiver that isn't a LifecycleListener, including a null one, is skipped,
                    // so either slot may hold an observer without lifecycle methods.
                    if (!(o instanceof LifecycleListener)) {
                        continue;
                    }
                    LifecycleListener<TimedEvent<PageInfo>> l = (LifecycleListener<TimedEvent<PageInfo>>) o;
                    if (kind == 0) {
                        l.onCreate(event);
                    } else if (kind == 1) {
                        l.onStart(event);
                    } else if (kind == 2) {
                        l.onStop(event);
                    } else {
                        l.onDestroy(event);
                    }
                }
                // Lifecycle listeners are called before the listener list.
                if (list != null) {
                    list.dispatch(new Event<ActivityInfo>(info));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Create reaches only the lifecycle listeners.
                dispatch(activity, 0, null);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // kind 1, so onStart, and then the start listener list.
                dispatch(activity, 1, context.getStartListeners());
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // kind 2, so onStop, and then the stop listener list.
                dispatch(activity, 2, context.getStopListeners());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroy uses kind 3, which falls through to onDestroy.
                dispatch(activity, 3, null);
            }
        };
    }
}
