/*
 * Runs AbsNamedRunnable tasks on one of two lazily created shared pools. executeFast stamps a task
 * with the next fast sequence number and queues it in a pool whose priority queue orders by
 * priority, then by submission order. executeSlow stamps from its own sequence and hands the task
 * straight to a pool that grows on demand. Both pools build non-daemon, normal-priority threads
 * named by kind through SimpleThreadFactory.
 */
package com.renvozo.airvid.utils.thread

import com.renvozo.library.util.Debug.Debug
import java.util.Comparator
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * AirVid线程池工具类
 * 简单管理线程池
 */
class ThreadExecutor {
    companion object {
        private val TAG = ThreadExecutor::class.java.simpleName

        private val fastSequence = AtomicLong(0)
        private val slowSequence = AtomicLong(0)

        /**
         * 按优先级排序，优先级相同时按提交顺序排序
         */
        private val priorityComparator: Comparator<Runnable> = PriorityComparator ()

        private const val FAST_KIND = 0
        private const val SLOW_KIND = 1

        private val fastExecutor: ThreadPoolExecutor
                by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                    val cpuCount = Runtime.getRuntime().availableProcessors()
                    // With 8 CPUs, core = min(7, max(4, 7)) = 7 and max = max(7, 17) = 17; with 2
                    // CPUs, core is 4 and max is 5.
                    val corePoolSize = Math.min(7, Math.max(4, cpuCount - 1))
                    val maxPoolSize = Math.max(corePoolSize, cpuCount * 2 + 1)
                    ThreadPoolExecutor(
                        corePoolSize,
                        maxPoolSize,
                        10L,
                        TimeUnit.SECONDS,
                        PriorityBlockingQueue<Runnable>(maxPoolSize, priorityComparator),
                        SimpleThreadFactory(FAST_KIND),
                        ThreadPoolExecutor.DiscardOldestPolicy()
                    )
                }

        private val slowExecutor: ThreadPoolExecutor
                by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                    // A SynchronousQueue holds nothing, so each task goes to an idle thread or a
                    // new one; threads beyond the single core thread exit after 5 seconds idle.
                    ThreadPoolExecutor(
                        1,
                        Int.MAX_VALUE,
                        5L,
                        TimeUnit.SECONDS,
                        SynchronousQueue<Runnable>(),
                        SimpleThreadFactory(SLOW_KIND),
                        ThreadPoolExecutor.DiscardOldestPolicy()
                    )
                }

        private class PriorityComparator : Comparator<Runnable> {
            override fun compare(pre: Runnable, post: Runnable): Int {
                var result = 0
                // Runnables that are not AbsNamedRunnable compare as equal.
                if (pre is AbsNamedRunnable && post is AbsNamedRunnable) {
                    val runnablePre: AbsNamedRunnable = pre
                    val runnablePost: AbsNamedRunnable = post
                    // Reversed subtraction puts higher priority first: pre HIGH (2) against post
                    // LOW (0) gives -2, so pre leaves the queue earlier.
                    result = runnablePost.priority - runnablePre.priority
                    if (result == 0) {
                        // On equal priority the smaller identify, meaning the earlier submission,
                        // comes first.
                        result = (runnablePre.identify - runnablePost.identify).toInt()
                    }
                }
                return result
            }
        }

        /**
         * 快任务线程池
         */
        @JvmStatic
        fun executeFast(runnable: AbsNamedRunnable) {
            // Stamped before execute so the comparator sees the sequence number once the task is
            // queued.
            runnable.identify = fastSequence.getAndIncrement()
            fastExecutor.execute(runnable)
        }

        /**
         * 慢任务线程池
         */
        @JvmStatic
        fun executeSlow(runnable: AbsNamedRunnable) {
            runnable.identify = slowSequence.getAndIncrement()
            slowExecutor.execute(runnable)
        }
    }


    private class SimpleThreadFactory(private val poolKind: Int) : ThreadFactory {
        private var group: ThreadGroup? = null
        private val poolNumber = AtomicInteger(1)
        private val threadNumber = AtomicInteger(1)
        private var namePrefix: String? = null

        override fun newThread(runnable: Runnable): Thread {
            // Group and prefix are fixed on the first thread; since poolNumber is read only then,
            // fast names read AirVid-fast-1-thread-1, -2 and so on.
            if (group == null) {
                val s = System.getSecurityManager()
                group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
                namePrefix = (if (poolKind == SLOW_KIND) {
                    "AirVid-slow-"
                } else {
                    "AirVid-fast-"
                }) + poolNumber.getAndIncrement() + "-thread-"
            }
            val thread = Thread(
                group, runnable, namePrefix + threadNumber.getAndIncrement(),
                0
            )
            // A new thread inherits daemon state and priority from its creator, so both are reset
            // here.
            if (thread.isDaemon) thread.isDaemon = false
            if (thread.priority != Thread.NORM_PRIORITY) thread.priority = Thread.NORM_PRIORITY
            Debug.d(TAG, "ThreadExecutor Thread name = ${thread.name}")
            return thread
        }
    }

}
