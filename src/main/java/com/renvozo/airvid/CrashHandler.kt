/*
 * Puts an uncaught-exception handler in front of the previous default one. install, called on the
 * main thread, saves that default and replaces it. On each crash the throwable goes through
 * RuntimeHook, the open project's id is saved for restoring, and then the previous handler
 * receives the crash.
 */
package com.renvozo.airvid

import android.os.Looper
import apm.runtime.hook.core.RuntimeHook
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.utils.sp.ApplicationConfig

object CrashHandler : Thread.UncaughtExceptionHandler {
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    private var mainThreadId: Long = -1

    private fun saveCurrentProjectId() {
        // Writes only when a project is open, so a crash with no project does not overwrite an id
        // saved earlier.
        if (ProjectManager.instance.curProject != null) {
            ApplicationConfig.setRestoreProjectId(ProjectManager.instance.curProject?.id)
        }
    }

    fun install() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("You must call this method on Main thread.")
        }
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        mainThreadId = Thread.currentThread().id
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        val throwable = RuntimeHook.onUncaughtException(this, e)
        saveCurrentProjectId()
        // The previous handler gets the throwable returned by RuntimeHook, not the original; with
        // no previous handler nothing further happens here.
        defaultHandler?.uncaughtException(t, throwable)
    }
}
