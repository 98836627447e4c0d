/*
 * Returns a new ActivityLifecycleDispatcher on each call, typed only as the platform callback
 * interface.
 */
package com.renvozo.library.gid.base;

import android.app.Application;

public class LifecycleCallbacksFactory {
    public static Application.ActivityLifecycleCallbacks create() {
        return new ActivityLifecycleDispatcher();
    }

}
