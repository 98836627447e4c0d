/*
 * Keeps an ordered, duplicate-free list of callbacks and runs them all in registration order.
 * Every access locks the backing list, so notifyCallbacks holds back register and unregister until
 * every callback has returned.
 */
package com.renvozo.library.gid.base;

import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;

public class CallbackList<T extends Callback> {

    private final ArrayList<T> items = new ArrayList<>();

    public CallbackList() {
    }

    /**
     * A null callback throws NullPointerException. A callback already present by equals is
     * ignored.
     */
    public void register(T callback) {
        synchronized (items) {
            if (callback == null) {
                throw new NullPointerException();
            }
            if (items.contains(callback)) {
                return;
            }
            items.add(callback);
        }
    }

    public void unregister(T callback) {
        synchronized (items) {
            if (callback == null) {
                return;
            }
            items.remove(callback);
        }
    }

    /**
     * Copies the given list as is, so any duplicates in it are kept.
     */
    @VisibleForTesting
    CallbackList(ArrayList<T> callbackList) {
        items.addAll(callbackList);
    }

    public void notifyCallbacks() {
        synchronized (items) {
            for (T item : items) {
                item.run();
            }
        }
    }

    public int size() {
        synchronized (items) {
            return items.size();
        }
    }
}
