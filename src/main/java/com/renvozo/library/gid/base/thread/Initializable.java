/*
 * Contract for a component that is set up on a worker thread and can be queried from any thread.
 */
package com.renvozo.library.gid.base.thread;

import android.support.annotation.AnyThread;
import android.support.annotation.WorkerThread;

public interface Initializable {

    @AnyThread
    boolean isInitialized();

    @WorkerThread
    void initialize();
}
