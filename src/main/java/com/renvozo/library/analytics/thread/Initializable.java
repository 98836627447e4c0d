/*
 * Contract for components initialized once on a worker thread, whose readiness can be queried from
 * any thread.
 */
package com.renvozo.library.analytics.thread;

import android.support.annotation.AnyThread;
import android.support.annotation.WorkerThread;

public interface Initializable {
    /**
     * 初始化
     */
    @WorkerThread
    void initialize();

    /**
     * 是否已经初始化完毕
     */
    @AnyThread
    boolean isInitialized();
}
