/*
 * Singleton worker executor backed by one background LooperThread. Until that thread's looper is
 * prepared, tasks go to a PendingTaskQueue. Once the looper is ready, the listener runs on the
 * worker thread, builds a HandlerExecutor, replays the queue into it and swaps the delegate. Every
 * public task method and the swap synchronize on the instance, so no task can slip into the old
 * queue after it has been replayed.
 */
package com.renvozo.library.gid.base.thread;

import android.os.HandlerThread;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

/**
 * GID 内部的 Worker Thread。
 */
public class GidThreadExecutor implements TaskExecutor {

    private static GidThreadExecutor INSTANCE = new GidThreadExecutor();
    private static final String THREAD_NAME = "MTGid-Thread";
    private TaskExecutor delegate;
    private final LooperThread thread;

    private GidThreadExecutor() {
        delegate = new PendingTaskQueue();
        thread = new LooperThread(THREAD_NAME);
        thread.addOnReadyListener(new LooperThread.LooperReadyListener() {
            @Override
            public void onLooperReady(HandlerThread thread) {
                switchToHandlerExecutor();
            }
        });
        thread.start();
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void execute(@NonNull Runnable command) {
        delegate.execute(command);
    }

    @Override
    public synchronized void executeDelayed(@NonNull Runnable command, long delayMillis) {
        delegate.executeDelayed(command, delayMillis);
    }

    @Override
    public synchronized void executeAtFront(@NonNull Runnable command) {
        delegate.executeAtFront(command);
    }

    @Override
    public synchronized void cancel(@NonNull Runnable runnable) {
        delegate.cancel(runnable);
    }

    public static void addIdleHandler(MessageQueue.IdleHandler idleHandler) {
        IdleHandlerDispatcher.addIdleHandler(idleHandler);
    }

    /**
     * Called on the worker thread from onLooperPrepared, which is why HandlerExecutor can bind to
     * Looper.myLooper().
     */
    @WorkerThread
    private synchronized void switchToHandlerExecutor() {
        final HandlerExecutor executor = new HandlerExecutor();
        if (delegate instanceof ExecutorAttachable) {
            ((ExecutorAttachable) delegate).attachExecutor(executor);
        }
        delegate = executor;
    }
}
