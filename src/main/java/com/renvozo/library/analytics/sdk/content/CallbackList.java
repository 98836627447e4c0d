/*
 * Holds a duplicate-free list of callbacks and invokes each in insertion order; every operation
 * locks on the list instance itself.
 */
package com.renvozo.library.analytics.sdk.content;

import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;

/**
 * 回调列表
 */
public class CallbackList<T extends Callback> {

    private ArrayList<T> listeners = new ArrayList<>();

    public CallbackList() {
    }

    public void addListener(T listener) {
        synchronized (listeners) {
            // A null listener is rejected with NullPointerException here, while removeListener
            // silently ignores null.
            if (listener == null) {
                throw new NullPointerException();
            }
            // The check uses equals, so adding an equal listener twice keeps a single entry.
            if (listeners.contains(listener)) {
                return;
            }
            this.listeners.add(listener);
        }
    }

    public void removeListener(T listener) {
        synchronized (listeners) {
            if (listener == null) {
                return;
            }
            listeners.remove(listener);
        }
    }

    @VisibleForTesting
    CallbackList(ArrayList<T> listeners) {
        this.listeners = listeners;
    }

    public void notifyListeners() {
        synchronized (listeners) {
            // Callbacks run while the lock is held, so a callback that adds or removes listeners
            // on this thread changes the list mid-iteration, and the ArrayList iterator throws
            // ConcurrentModificationException.
            for (T listener : listeners) {
                listener.invoke();
            }
        }
    }

    public int getListenerCount() {
        synchronized (listeners) {
            return listeners.size();
        }
    }

}
