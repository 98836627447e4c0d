/*
 * Background-priority HandlerThread that reports when its looper is prepared. Listeners added
 * before then are stored without duplicates and called once, on the new thread, from
 * onLooperPrepared. Listeners added later are called at once on the caller's thread. getLooper
 * blocks on the same lock until the looper is ready.
 */
package com.renvozo.library.gid.base.thread;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

class LooperThread extends HandlerThread {
    private List<LooperReadyListener> pendingListeners;
    private boolean looperReady = false;
    private final Object lock = new Object();

    public interface LooperReadyListener {
        void onLooperReady(HandlerThread thread);
    }

    LooperThread(String name) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
    }

    void addOnReadyListener(LooperReadyListener listener) {
        synchronized (lock) {
            // The flag is checked under the same lock that onLooperPrepared holds, so a listener
            // is either queued before the flush or called directly.
            if (looperReady) {
                listener.onLooperReady(this);
                return;
            }
            List<LooperReadyListener> listeners = pendingListeners != null ? pendingListeners : new ArrayList<>();
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            pendingListeners = listeners;
        }
    }

    @Override
    public Looper getLooper() {
        if (!looperReady) {
            synchronized (lock) {
                if (!looperReady) {
                    try {
                        lock.wait();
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
        synchronized (lock) {
            // The flag is set and waiters are notified before listeners run, so threads blocked in
            // getLooper resume once the lock is released. Clearing pendingListeners makes each
            // listener fire once.
            looperReady = true;
            // release block
            lock.notifyAll();
            if (pendingListeners != null) {
                final List<LooperReadyListener> listeners = pendingListeners;
                pendingListeners = null;
                for (LooperReadyListener listener : listeners) {
                    listener.onLooperReady(this);
                }
            }
        }
    }
}
