package com.renvozo.library.gid.base;

/**
 * Analyze some concepts in app, such as, foreground/background state.
 */
interface AppAnalyzer {

    /**
     * State codes returned by every callback below; NONE is the value before any activity has
     * entered.
     */
    int STATE_NONE = 0;
    int STATE_FOREGROUND = 1;
    int STATE_BACKGROUND = 2;

    /**
     * Called when app entered foreground.
     */
    int onAppEnter(ActivityRecord record);

    /**
     * Called when app exit.
     */
    int onAppExit(ActivityRecord record);

    /**
     * Called when an activity started.
     */
    int onActivityStarted(ActivityRecord record);

    /**
     * Called when an activity stopped.
     */
    int onActivityStopped(ActivityRecord record);

    /**
     * @return The number of started activities;
     */
    int getActivityCount();
}
