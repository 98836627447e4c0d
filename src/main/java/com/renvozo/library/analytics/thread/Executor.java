/*
 * Task-scheduling interface mirroring Handler's post, front-of-queue post, delayed post and
 * removal; delays are zero or more milliseconds.
 */
package com.renvozo.library.analytics.thread;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

public interface Executor {

    void post(@NonNull Runnable r);

    void postAtFrontOfQueue(@NonNull Runnable r);

    void remove(@NonNull Runnable r);

    void postDelayed(@NonNull Runnable r, @IntRange(from = 0) long delay);
}
