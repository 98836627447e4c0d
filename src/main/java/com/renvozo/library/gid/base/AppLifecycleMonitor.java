/*
 * Watches a notify URI of the content provider and turns its change notifications into foreground
 * or background callbacks. The constructor registers the observer. On each change the URI's key
 * query parameter is parsed as an integer: 102 maps to onForeground and 103 to onBackground.
 * Listeners arrive through the ValueReceiver returned by getListener, whose receive call stores
 * the latest ListenerHolder. Callbacks run on GidThreadExecutor, and only after a non-empty holder
 * has been received.
 */
package com.renvozo.library.gid.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.gid.base.listener.ListenerHolder;
import com.renvozo.library.gid.base.listener.ValueReceiver;
import com.renvozo.library.gid.base.listener.AppLifecycleListener;
import com.renvozo.library.gid.base.thread.GidThreadExecutor;

/**
 * Monitor the app lifecycle by observing change notifications
 * of the Gid content provider.
 */
public class AppLifecycleMonitor extends ContentObserver {

    private static final String TAG = "AppLifecycleMonitor";
    /**
     * Each receive replaces the previous holder rather than merging with it, so only the most
     * recent holder is notified.
     */
    private final ValueReceiver<AppLifecycleListener> listener = new ValueReceiver<AppLifecycleListener>() {
        @Override
        public void receive(ListenerHolder<AppLifecycleListener> holder) {
            AppLifecycleMonitor.this.holder = holder;
        }
    };
    private ListenerHolder<AppLifecycleListener> holder;

    public AppLifecycleMonitor(Context context) {
        // A null Handler means onChange runs directly on whichever thread delivers the
        // notification, not on a looper.
        super(null);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(ProviderConstants.buildContentUri(GidContext.getInstance().getContext(), "notify"));
        try {
            // Passing false limits notifications to this exact URI and excludes its descendants; a
            // failed registration is only printed, which leaves the observer inactive.
            resolver.registerContentObserver(uri, false, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Logger2.infof(TAG, "On provider changed:%s", uri);

        if (uri == null) {
            return;
        }

        // A missing, empty or non-numeric key, or any number other than 102 or 103, is dropped
        // without a callback.
        String key = uri.getQueryParameter("key");
        if (TextUtils.isEmpty(key)) {
            return;
        }

        int intKey;
        try {
            intKey = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        if (intKey == 102) {
            notifyLifecycle(true);
        } else if (intKey == 103) {
            notifyLifecycle(false);
        }
    }

    public ValueReceiver<AppLifecycleListener> getListener() {
        return listener;
    }

    /**
     * If value is true, then onForeground else onBackground.
     */
    private void notifyLifecycle(final boolean value) {
        ListenerHolder<AppLifecycleListener> holder = this.holder;
        if (holder != null && holder.size() > 0) {
            GidThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (value) {
                        AppLifecycleMonitor.this.holder.get().onForeground();
                    } else {
                        AppLifecycleMonitor.this.holder.get().onBackground();
                    }
                }
            });
        }
    }
}
