/*
 * Wraps a task so each run logs its start, renames the worker thread to the task name and
 * identify, and logs and swallows any Exception from execute. It then restores the old name and
 * logs the run time.
 */
package com.renvozo.airvid.utils.thread

import com.renvozo.library.util.Debug.Debug
import java.io.IOException
import java.util.concurrent.ExecutionException

/**
 * 可命名的线程任务
 */
abstract class AbsNamedRunnable(val runnableName: String,
                                val priority: Int = Priority2.NORMAL) :
    Runnable {
    companion object {
        private const val TAG = "AbsNamedRunnable"
    }

    /**
     * Set by ThreadExecutor from a per-pool sequence just before submission; it orders tasks of
     * equal priority.
     */
    var identify: Long = 0
    /**
     * Captured at construction, so total time includes queue waiting.
     */
    private val createTime = System.currentTimeMillis()

    override fun run() {
        val startTime = System.currentTimeMillis()
        val oldName = Thread.currentThread().name
        Thread.currentThread().name = "$runnableName-$identify"
        try {
            Debug.d(TAG, "[" + oldName + "][" + runnableName + " start]")
            execute()
        } catch (throwable: Exception) {
            Debug.d(TAG, throwable)
        } finally {
            Thread.currentThread().name = oldName
            val endTime = System.currentTimeMillis()
            val message = "[" + oldName + "][" + runnableName + " task consumed: " + (endTime -
                    startTime) + "ms, total consumed: " + (endTime.toLong() - createTime) + "ms]"
            Debug.d(TAG, message)
        }
    }


    @Throws(IOException::class, InterruptedException::class, ExecutionException::class)
    abstract fun execute()

}
