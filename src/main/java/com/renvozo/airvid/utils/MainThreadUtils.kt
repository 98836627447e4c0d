package com.renvozo.airvid.utils

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread: at once when already there, otherwise posted. */
object MainThreadUtils {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else handler.post(runnable)
    }

    fun runOnMainThread(block: () -> Unit) = runOnMainThread(Runnable(block))

    @JvmStatic
    fun runOnMainThreadDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }
}
