/*
 * Maps each TaskExecutor call onto a Handler for the looper of the thread that constructs it.
 */
package com.renvozo.library.gid.base.thread;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

class HandlerExecutor implements TaskExecutor {
    private final Handler handler;

    /**
     * Must run on a thread whose looper is prepared; GidThreadExecutor builds it from the worker
     * thread's ready callback.
     */
    HandlerExecutor() {
        this.handler = new Handler(Looper.myLooper());
    }

    @Override
    public void execute(@NonNull Runnable command) {
        this.handler.post(command);
    }

    @Override
    public void executeAtFront(@NonNull Runnable command) {
        this.handler.postAtFrontOfQueue(command);
    }

    @Override
    public void cancel(@NonNull Runnable runnable) {
        this.handler.removeCallbacks(runnable);
    }

    @Override
    public void executeDelayed(@NonNull Runnable command, long delayMillis) {
        this.handler.postDelayed(command, delayMillis);
    }
}
