/*
 * Holds tasks posted before a real executor exists and replays them into it on attach. Each task
 * keeps its runnable and a delay, where IMMEDIATE and AT_FRONT are negative markers kept apart
 * from real delays, which the Executor interface holds at zero or more. It has no locking of its
 * own; AnalyticsExecutor calls it only from synchronized methods.
 */
package com.renvozo.library.analytics.thread;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

class PendingExecutor implements Executor, Attachable {
    private final static int IMMEDIATE = -1;
    private final static int AT_FRONT = -2;
    private final List<PendingTask> tasks = new ArrayList<>();

    @Override
    public void post(@NonNull Runnable r) {
        tasks.add(new PendingTask(r));
    }

    @Override
    public void postAtFrontOfQueue(@NonNull Runnable r) {
        tasks.add(new PendingTask(r, AT_FRONT));
    }

    @Override
    public void remove(@NonNull Runnable r) {
        try {
            // Tasks compare equal by runnable alone, so this removes every queued entry for r,
            // whatever its kind or delay.
            final PendingTask task = new PendingTask(r);
            while (tasks.remove(task));
        } catch (Exception e) {

        }
    }

    @Override
    public void postDelayed(@NonNull Runnable r, long delay) {
        tasks.add(new PendingTask(r, delay));
    }

    @Override
    public void attach(Executor executor) {
        PendingTask task;
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            task = tasks.get(i);
            if (task.delay == AT_FRONT) {
                // Front-of-queue tasks go first, each placed ahead of the previous one, so
                // AT_FRONT tasks A then B end up with B running before A.
                executor.postAtFrontOfQueue(task.runnable);
                tasks.remove(i--);
                size--;
            }
        }

        size = tasks.size();
        for (int i = 0; i < size; i++) {
            task = tasks.get(i);
            if (task.delay == IMMEDIATE) {
                executor.post(task.runnable);
            } else {
                // The remaining tasks keep their posting order, and a delay counts from this call,
                // not from the original postDelayed.
                executor.postDelayed(task.runnable, task.delay);
            }
        }

        tasks.clear();
    }

    private static class PendingTask {
        final long delay;
        final Runnable runnable;

        PendingTask(Runnable runnable) {
            this.runnable = runnable;
            this.delay = IMMEDIATE;
        }

        PendingTask(Runnable runnable, long delay) {
            this.runnable = runnable;
            this.delay = delay;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PendingTask &&
                    runnable.equals(((PendingTask) o).runnable);
        }
    }
}
