/*
 * Tells whether the calling process is the app's main process by comparing its process name with
 * the package name.
 */
package com.renvozo.library.client.internal.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/** Process helpers. */
public final class ProcessUtils {
    public static boolean isMainProcess(Context context) {
        String name = null;
        // From API 28 the name comes straight from Application.getProcessName; older versions scan
        // the running processes for this pid.
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    // There is no break, so if several entries share this pid the last one wins.
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        // When no name was found, whether from no ActivityManager, no process list or no matching
        // pid, the process counts as main.
        return name == null || name.equals(context.getPackageName());
    }
}
