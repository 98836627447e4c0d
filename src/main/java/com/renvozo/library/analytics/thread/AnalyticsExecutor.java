/*
 * Provides one process-wide executor backed by a background handler thread. Until that thread's
 * looper is ready, tasks are held in a PendingExecutor. When the ready callback fires on the new
 * thread, onLooperReady hands the held tasks to a handler-backed executor and makes it the
 * delegate. Every method is synchronized on this instance, so a task posted during the switch
 * either enters the pending list before it is drained or goes straight to the handler.
 */
package com.renvozo.library.analytics.thread;

import android.os.HandlerThread;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

public class AnalyticsExecutor implements Executor {
    private static final String THREAD_NAME = "MTAnalytics-Thread";
    private static AnalyticsExecutor INSTANCE = new AnalyticsExecutor();
    private Executor delegate;
    // Delegate to this thread.
    private final ReadyHandlerThread thread;

    private AnalyticsExecutor() {
        delegate = new PendingExecutor();
        thread = new ReadyHandlerThread(THREAD_NAME);
        thread.addOnReadyListener(new ReadyHandlerThread.OnReadyListener() {
            @Override
            public void onReady(HandlerThread thread) {
                onLooperReady();
            }
        });
        thread.start();
    }

    public static Executor getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void remove(@NonNull Runnable r) {
        delegate.remove(r);
    }

    @Override
    public synchronized void post(@NonNull Runnable r) {
        delegate.post(r);
    }

    @Override
    public synchronized void postAtFrontOfQueue(@NonNull Runnable r) {
        delegate.postAtFrontOfQueue(r);
    }

    @Override
    public synchronized void postDelayed(@NonNull Runnable r, long delay) {
        delegate.postDelayed(r, delay);
    }

    /**
     * Add IdleHandler to MessageQueue.
     */
    public static void addIdleHandler(MessageQueue.IdleHandler idleHandler) {
        IdleHandlerQueue.addIdleHandler2(idleHandler);
    }

    @WorkerThread
    private synchronized void onLooperReady() {
        final MainThreadExecutor mainExecutor = new MainThreadExecutor();
        if (delegate instanceof Attachable) {
            ((Attachable) delegate).attach(mainExecutor);
        }
        // Swapped only after attach, so the held tasks are already queued. The new handler is
        // bound to the looper of the thread running this method, which is the background thread.
        delegate = mainExecutor;
    }
}
