/*
 * Keeps a running count of started activities in an atomic counter, next to one state value of
 * STATE_NONE, STATE_FOREGROUND or STATE_BACKGROUND. Activity start and stop callbacks move the
 * counter and change the state only when the count reaches one or zero. App enter and exit records
 * change it only on the exact moves from none to foreground and from foreground to none. Every
 * handler returns the state as it stands after the call.
 */
package com.renvozo.library.gid.base;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handle {@link ActivityRecord}, and decides foreground or background status.
 */
class AppAnalyzerImpl implements AppAnalyzer {

    private static final String TAG = "AppAnalyzerImpl";

    private AtomicInteger activityCount = new AtomicInteger(0);
    // Initialize the state to none.
    private int state = STATE_NONE;

    @Override
    public int onAppExit(ActivityRecord record) {
        // Any other transition, such as background to none, leaves the state as it was.
        if (record.toState == STATE_NONE && record.fromState == STATE_FOREGROUND) {
            state = STATE_NONE;
        }
        return state;
    }

    @Override
    public int onActivityStarted(ActivityRecord record) {
        int count = activityCount.incrementAndGet();
        if (count == 1) {
            state = STATE_BACKGROUND;
        }
        return state;
    }

    @Override
    public int onActivityStopped(ActivityRecord record) {
        final int count = activityCount.decrementAndGet();
        if (count == 0) {
            state = STATE_FOREGROUND;
        }
        return state;
    }

    @Override
    public int onAppEnter(ActivityRecord o) {
        if (o.fromState == STATE_NONE && o.toState == STATE_FOREGROUND) {
            state = STATE_FOREGROUND;
        }
        return state;
    }

    @Override
    public int getActivityCount() {
        return activityCount.get();
    }

}
