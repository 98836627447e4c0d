/*
 * Background-priority handler thread that lets callers register listeners for the moment its
 * looper is prepared, and makes getLooper() block until then. readyLock guards ready and
 * pendingListeners. onLooperPrepared runs on the new thread; it sets ready, wakes waiters and
 * calls the queued listeners on that thread.
 */
package com.renvozo.library.analytics.thread;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Looper准备完成后回调{@link #addOnReadyListener(OnReadyListener)}添加的监听,
 * {@link #getLooper()}会等待Looper准备完成
 */
class ReadyHandlerThread extends HandlerThread {
    private boolean ready = false;
    private final Object readyLock = new Object();
    private List<OnReadyListener> pendingListeners;

    ReadyHandlerThread(String name) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
    }

    void addOnReadyListener(OnReadyListener listener) {
        synchronized (readyLock) {
            // Once the thread is ready, the listener runs at once on the caller's thread; before
            // that it is queued, and one already present by equals is not added twice.
            if (ready) {
                listener.onReady(this);
                return;
            }

            final List<OnReadyListener> listeners = pendingListeners != null ?
                    pendingListeners : new ArrayList<OnReadyListener>();
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }

            pendingListeners = listeners;
        }
    }

    @Override
    public Looper getLooper() {
        if (!ready) {
            synchronized (readyLock) {
                if (!ready) {
                    try {
                        // Woken by notifyAll in onLooperPrepared; after an interrupt, it falls
                        // through to HandlerThread.getLooper().
                        readyLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return super.getLooper();
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();

        synchronized (readyLock) {
            ready = true;
            readyLock.notifyAll();
            if (pendingListeners != null) {
                final List<OnReadyListener> listeners = pendingListeners;
                // Cleared before the loop so each listener is called once; the listeners run while
                // readyLock is held.
                pendingListeners = null;

                for (OnReadyListener l : listeners) {
                    l.onReady(this);
                }
            }
        }
    }

    public interface OnReadyListener {
        void onReady(HandlerThread looper);
    }
}
