/*
 * Buffers tasks in arrival order until a real executor is attached. Each task is tagged with its
 * delay, or with a negative marker for plain and front-of-queue tasks. attachExecutor then replays
 * them in two passes and empties the buffer.
 */
package com.renvozo.library.gid.base.thread;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

class PendingTaskQueue implements TaskExecutor, ExecutorAttachable {

    private static final int NO_DELAY = -1;
    private static final int FRONT_DELAY = -2;
    private final List<PendingTask> tasks = new ArrayList<>();

    @Override
    public void execute(@NonNull Runnable command) {
        tasks.add(new PendingTask(command));
    }

    @Override
    public void executeDelayed(@NonNull Runnable command, long delayMillis) {
        tasks.add(new PendingTask(command, delayMillis));
    }

    @Override
    public void executeAtFront(@NonNull Runnable command) {
        tasks.add(new PendingTask(command, FRONT_DELAY));
    }

    /**
     * PendingTask equality uses only the runnable, so every buffered entry for that runnable is
     * removed, whatever its delay.
     */
    @Override
    public void cancel(@NonNull Runnable runnable) {
        try {
            PendingTask task = new PendingTask(runnable);
            while (tasks.remove(task)) {
                // do nothing, remove all tasks
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void attachExecutor(TaskExecutor executor) {
        // Front tasks go first and are removed from the list, with the index and count adjusted
        // after each removal. Because each is posted at the front in turn, the last one added ends
        // up first: front tasks A then B run as B, A.
        for (int i = 0, count = tasks.size(); i < count; ++i) {
            final PendingTask task = tasks.get(i);
            if (task.delayMillis == FRONT_DELAY) {
                executor.executeAtFront(task.runnable);
                tasks.remove(i);
                --i;
                --count;
            }
        }
        // The remaining tasks keep their order: NO_DELAY ones are posted normally and the rest
        // with their stored delay.
        for (int i = 0, count = tasks.size(); i < count; ++i) {
            final PendingTask task = tasks.get(i);
            if (task.delayMillis == NO_DELAY) {
                executor.execute(task.runnable);
            } else {
                executor.executeDelayed(task.runnable, task.delayMillis);
            }
        }
        tasks.clear();
    }

    private static class PendingTask {
        final Runnable runnable;
        final long delayMillis;

        PendingTask(Runnable runnable) {
            this.runnable = runnable;
            delayMillis = NO_DELAY;
        }

        PendingTask(Runnable runnable, long delayMillis) {
            this.runnable = runnable;
            this.delayMillis = delayMillis;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof PendingTask && runnable.equals(((PendingTask) obj).runnable);
        }
    }
}
