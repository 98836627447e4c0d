package com.renvozo.library.core.base.guard;

import android.Manifest;
import android.content.pm.PackageManager;

import com.renvozo.library.analytics.sdk.content.AnalyticsContext;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.client.internal.util.ProcessUtils;
import com.renvozo.library.core.base.log.Logger;

/** Checks whether a network refresh may run. */
public final class RefreshGuard {
    /** A refresh needs tracking on, the main process, the NETWORK switcher and the INTERNET permission. */
    public static boolean check(AnalyticsContext context, String tag) {
        if (context == null || !context.isTrackingEnabled() || !ProcessUtils.isMainProcess(context.getContext())
                || !context.isSwitcherEnabled(Switcher.NETWORK)
                || context.getContext().checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            Logger.w(tag, "Refresh not allowed.");
            return false;
        }
        return true;
    }
}
