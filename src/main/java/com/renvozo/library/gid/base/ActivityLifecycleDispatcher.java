/*
 * Receives Application activity lifecycle callbacks and forwards four of them to
 * ActivityAsyncDispatcher as type codes 1 to 4: created, started, stopped and destroyed. Each is
 * keyed by ActivityHelper's hashCode key. The resumed, paused and save-state callbacks do nothing.
 */
package com.renvozo.library.gid.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.gid.base.value.IntValue;

class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Created in the instance initializer, so each dispatcher has its own async dispatcher before
     * any callback arrives.
     */
    private ActivityAsyncDispatcher asyncDispatcher;

    {
        asyncDispatcher = new ActivityAsyncDispatcher();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        IntValue activityKey = ActivityHelper.createActivityKey(activity);
        // Code 1 selects the create branch in ActivityAsyncDispatcher's task. These codes must
        // stay in step with that branch chain: 2 is start, 3 is stop, 4 is destroy.
        asyncDispatcher.dispatch(activityKey, 1);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        IntValue activityKey = ActivityHelper.createActivityKey(activity);
        asyncDispatcher.dispatch(activityKey, 2);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        IntValue activityKey = ActivityHelper.createActivityKey(activity);
        asyncDispatcher.dispatch(activityKey, 3);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IntValue activityKey = ActivityHelper.createActivityKey(activity);
        asyncDispatcher.dispatch(activityKey, 4);
    }
}
