/*
 * Watches the content provider's "notify" URI for foreground and background signals and fans them
 * out on the AnalyticsExecutor to two callback sets: UploadObserver app-state callbacks and
 * LifecycleObserver start/stop callbacks. Both holders are supplied after construction, through
 * setAppStateCallbacks and through the registrar from getCallbackRegistrar. Until a holder is set,
 * or while it is empty, its signals are dropped.
 */
package com.renvozo.library.lifecycle;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.core.base.log.Logger;
import com.renvozo.library.analytics.sdk.observer.UploadObserver;
import com.renvozo.library.core.base.state.CallbackHolder;
import com.renvozo.library.core.base.state.CallbackRegistrar;
import com.renvozo.library.analytics.sdk.observer.LifecycleObserver;
import com.renvozo.library.analytics.thread.AnalyticsExecutor;
import com.renvozo.library.analytics.core.provider.ActivityTaskContract;
import com.renvozo.library.analytics.sdk.content.AnalyticsContext;

public class AppLifecycleMonitor extends ContentObserver
        implements CallbackRegistrar<UploadObserver> {
    private static final String TAG = "AppLifecycleMonitor";

    /**
     * Receives app-state codes; set through setAppStateCallbacks.
     */
    private CallbackHolder<UploadObserver> appStateCallbacks;
    /**
     * Receives start and stop calls; set through the inner registrar.
     */
    private CallbackHolder<LifecycleObserver> lifecycleCallbacks;

    /**
     * A separate registrar object is needed because a class cannot implement the same generic
     * interface twice with different type arguments.
     */
    private final CallbackRegistrar<LifecycleObserver> callbackRegistrar = new CallbackRegistrar<LifecycleObserver>() {
        @Override
        public void setAppStateCallbacks(CallbackHolder<LifecycleObserver> lifecycleCallbacks) {
            AppLifecycleMonitor.this.lifecycleCallbacks = lifecycleCallbacks;
        }
    };

    public AppLifecycleMonitor(Context context) {
        // With a null handler, onChange runs on whichever thread delivers the notification.
        super(null);
        ContentResolver resolver = context.getContentResolver();
        // The URI is built from AnalyticsContext's context, while the resolver comes from the
        // constructor argument.
        Uri uri = Uri.parse(ActivityTaskContract.buildContentUri(AnalyticsContext.getInstance().getContext(), "notify"));
        try {
            // If registration fails, the exception is printed and the monitor never receives
            // signals.
            resolver.registerContentObserver(uri, false, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Logger.i(TAG, "On provider changed:%s", uri);
        if (uri == null) {
            return;
        }
        final String key = uri.getQueryParameter("key");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            int k = Integer.parseInt(key);
            // 102: app went to foreground, 103: app went to background
            if (k == 102) {
                dispatchAppState(102);
                dispatchForeground(true);
            } else if (k == 103) {
                dispatchAppState(101);
                dispatchForeground(false);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAppStateCallbacks(CallbackHolder<UploadObserver> holder) {
        appStateCallbacks = holder;
    }

    public CallbackRegistrar<LifecycleObserver> getCallbackRegistrar() {
        return callbackRegistrar;
    }

    /**
     * The holder's size is checked on the calling thread. The callback returned by get() is then
     * invoked on the executor thread.
     */
    private void dispatchAppState(final int state) {
        if (appStateCallbacks != null && appStateCallbacks.size() > 0) {
            AnalyticsExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    appStateCallbacks.get().onAppState(state);
                }
            });
        }
    }

    /**
     * Runs start for a foreground signal and stop for a background one, both on the executor.
     */
    private void dispatchForeground(final boolean foreground) {

        if (lifecycleCallbacks != null && lifecycleCallbacks.size() > 0) {
            AnalyticsExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (foreground) {
                        lifecycleCallbacks.get().start();
                    } else {
                        lifecycleCallbacks.get().stop();
                    }
                }
            });
        }
    }

}
