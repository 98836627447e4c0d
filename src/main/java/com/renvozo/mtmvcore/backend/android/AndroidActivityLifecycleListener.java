package com.renvozo.mtmvcore.backend.android;

import android.app.Activity;

/** Forwards an activity's pause/resume to its engine host (a: create/destroy, b: resume, c: pause). */
public class AndroidActivityLifecycleListener implements AndroidLifecycleListener<Activity> {
    private final AndroidApplication<?> application;

    public AndroidActivityLifecycleListener(AndroidApplication<?> application) {
        this.application = application;
    }

    public void a(Activity activity) {
    }

    public void b(Activity activity) {
        application.setRendering(true);
    }

    public void c(Activity activity) {
        application.setRendering(false);
    }

    public void a(Activity activity, boolean hasFocus) {
    }
}
