package com.renvozo.airvid.base;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/** Background work of the older screens, on the AsyncTask thread pool. */
public class AppExecutors {
    private AppExecutors() {
    }

    public static Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }
}
