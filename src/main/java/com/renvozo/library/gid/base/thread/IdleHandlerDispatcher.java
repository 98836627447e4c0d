/*
 * Batches IdleHandler registrations for the GID worker thread's message queue. The first handler
 * added while none are pending starts a list and posts one dispatcher at the front of the worker
 * queue; later additions only append to that list. When the dispatcher runs on the worker thread,
 * it registers every collected handler with that thread's queue and clears the list, so the next
 * addition posts a new dispatcher.
 */
package com.renvozo.library.gid.base.thread;

import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.GuardedBy;

import com.renvozo.library.gid.base.LinkedNode;

/**
 * 聚合 {@link Looper#myQueue()} IdleHandler。
 * 每次循环只会添加一次 IdleHandler。
 * 并且一次循环中所有 IdleHandler。
 */
public class IdleHandlerDispatcher implements Runnable {
    private static final Object LOCK = new Object();
    @GuardedBy("LOCK")
    private static LinkedNode<MessageQueue.IdleHandler> pendingHandlers;

    private IdleHandlerDispatcher() {
        // no instances
    }

    public static void addIdleHandler(MessageQueue.IdleHandler idleHandler) {
        synchronized (LOCK) {
            if (pendingHandlers == null) {
                pendingHandlers = LinkedNode.of(idleHandler);
                GidThreadExecutor.getInstance().executeAtFront(new IdleHandlerDispatcher());
            } else {
                pendingHandlers.append(idleHandler);
            }
        }
    }

    @Override
    public void run() {
        synchronized (LOCK) {
            if (pendingHandlers == null) {
                return;
            }
            LinkedNode<MessageQueue.IdleHandler> current = pendingHandlers;
            while (current != null) {
                Looper.myQueue().addIdleHandler(current.value);
                current = current.getNext();
            }
            pendingHandlers = null;
        }
    }
}
