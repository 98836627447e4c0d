/*
 * Registers idle handlers with the AnalyticsExecutor thread's message queue from any thread.
 * Handlers gathered under LOCK are registered by a single runner posted at the front of that
 * queue. The runner adds each one through Looper.myQueue() on the thread it runs on, then clears
 * the list.
 */
package com.renvozo.library.analytics.thread;

import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.GuardedBy;

import com.renvozo.library.analytics.sdk.utils.ListNode;

public class IdleHandlerQueue implements Runnable {
    private static final Object LOCK = new Object();
    @GuardedBy("LOCK")
    private static ListNode<MessageQueue.IdleHandler> pendingIdleHandlers;

    private IdleHandlerQueue() {

    }

    public static void addIdleHandler2(MessageQueue.IdleHandler handler) {
        synchronized (LOCK) {
            if (pendingIdleHandlers == null) {
                pendingIdleHandlers = ListNode.of(handler);
                // Only the call that starts a new list posts a runner; calls made before it runs
                // are appended and picked up by the same runner.
                AnalyticsExecutor.getInstance().postAtFrontOfQueue(new IdleHandlerQueue());
            } else {
                pendingIdleHandlers.append(handler);
            }
        }
    }

    @Override
    public void run() {
        synchronized (LOCK) {
            if (pendingIdleHandlers == null) {
                return;
            }

            ListNode<MessageQueue.IdleHandler> node = pendingIdleHandlers;
            while (node != null) {
                Looper.myQueue().addIdleHandler(node.value);
                node = node.next();
            }

            // Cleared so that the next addIdleHandler2 call posts a fresh runner.
            pendingIdleHandlers = null;
        }
    }
}
