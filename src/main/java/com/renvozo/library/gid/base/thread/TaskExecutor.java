/*
 * Common interface for scheduling, delaying, prioritizing and cancelling Runnables, implemented by
 * the buffering queue, the Handler wrapper and the singleton.
 */
package com.renvozo.library.gid.base.thread;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

@SuppressWarnings("WeakerAccess")
public interface TaskExecutor {

    void execute(@NonNull Runnable command);

    void executeDelayed(@NonNull Runnable command, @IntRange(from = 0) long delayMillis);

    void executeAtFront(@NonNull Runnable command);

    void cancel(@NonNull Runnable runnable);
}
