/*
 * Turns an activity's resume and pause into AndroidApplication.setRendering(true/false). That call
 * allows rendering only when continuous rendering is on, and it does nothing once the engine is
 * gone or released. Create, destroy and focus changes are ignored.
 */
package com.renvozo.mtmvcore.backend.android;

import android.app.Activity;

/** Forwards an activity's pause/resume to its engine host. */
public class AndroidActivityLifecycleListener implements AndroidLifecycleListener<Activity> {
    private final AndroidApplication<?> application;

    public AndroidActivityLifecycleListener(AndroidApplication<?> application) {
        this.application = application;
    }

    public void onCreateOrDestroy(Activity activity) {
    }

    public void onResume(Activity activity) {
        application.setRendering(true);
    }

    public void onPause(Activity activity) {
        application.setRendering(false);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }
}
