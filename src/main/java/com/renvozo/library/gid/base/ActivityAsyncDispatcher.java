/*
 * Turns an activity lifecycle event into a task on GidThreadExecutor. The task wraps the activity
 * key in a TaskWrapper and uses its numeric type to call the matching method of GidContext's
 * callbacks. The caller supplies only the key and the type code.
 */
package com.renvozo.library.gid.base;

import com.renvozo.library.gid.base.thread.GidThreadExecutor;
import com.renvozo.library.gid.base.listener.TaskWrapper;
import com.renvozo.library.gid.base.value.IntValue;

final class ActivityAsyncDispatcher {
    private static final String TAG = "ActivityAsyncDispatcher";

    /**
     * Builds a new task for each event. The key is null when ActivityHelper was given a null
     * activity.
     */
    public void dispatch(IntValue activityKey, int eventType) {
        ActivityEventTask runnable = new ActivityEventTask(activityKey, eventType);
        GidThreadExecutor.getInstance().execute(runnable);
    }

    private void dispatchCreate(TaskWrapper<IntValue> activityKeyWrapper) {
        GidContext.getInstance().getCallbacks().onCreate(activityKeyWrapper);
    }

    private void dispatchDestroy(TaskWrapper<IntValue> activityKeyWrapper) {
        GidContext.getInstance().getCallbacks().onDestroy(activityKeyWrapper);
    }

    private void dispatchStart(TaskWrapper<IntValue> activityKeyWrapper) {
        GidContext.getInstance().getCallbacks().onStart(activityKeyWrapper);
    }

    private void dispatchStop(TaskWrapper<IntValue> activityKeyWrapper) {
        GidContext.getInstance().getCallbacks().onStop(activityKeyWrapper);
    }

    /**
     * Holds one event. The wrapper is created once in the constructor, and that same instance goes
     * to whichever callback matches type.
     */
    private class ActivityEventTask implements Runnable {

        /**
         * 1: create, 2: start, 3: stop, 4: destroy
         */
        int type;
        TaskWrapper<IntValue> listenerWrapper;

        ActivityEventTask(IntValue activityKey, int eventType) {
            this.listenerWrapper = new TaskWrapper<>(activityKey);
            this.type = eventType;
        }

        @Override
        public void run() {
            // Codes 1 to 4 are the values ActivityLifecycleDispatcher passes. Any other value,
            // such as 0 or 5, only logs and reaches no callback.
            if (type == 1) {
                dispatchCreate(listenerWrapper);
            } else if (type == 2) {
                dispatchStart(listenerWrapper);
            } else if (type == 3) {
                dispatchStop(listenerWrapper);
            } else if (type == 4) {
                dispatchDestroy(listenerWrapper);
            } else {
                Logger2.debug(TAG, "What are you want todo?");
            }

        }
    }
}
