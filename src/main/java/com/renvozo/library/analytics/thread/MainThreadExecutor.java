/*
 * Executor that forwards each call to a Handler bound to the looper of the thread that constructs
 * it. In AnalyticsExecutor that is the background thread, so tasks run there.
 */
package com.renvozo.library.analytics.thread;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

class MainThreadExecutor implements Executor {
    private final Handler handler;

    MainThreadExecutor() {
        handler = new Handler(Looper.myLooper());
    }

    @Override
    public void post(@NonNull Runnable r) {
        handler.post(r);
    }

    @Override
    public void postAtFrontOfQueue(@NonNull Runnable r) {
        handler.postAtFrontOfQueue(r);
    }

    @Override
    public void remove(@NonNull Runnable r) {
        handler.removeCallbacks(r);
    }

    @Override
    public void postDelayed(@NonNull Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }
}
