/*
 * Keeps the process's Application in a static field so that code without a Context can reach it.
 */
package com.renvozo.library.application;

import android.app.Application;
import android.content.Context;

/** In-house base Application: holds the process's Application for static access. */
public class BaseApplication extends Application {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The field is set here, before onCreate, so code that runs during base-context setup
        // already sees it. It stays null until this runs.
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
