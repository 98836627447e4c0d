package com.renvozo.camera;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/** The camera module's access to the application context. */
public class CameraApplication {
    public static Context getAppContext() {
        return BaseApplication.getApplication();
    }
}
