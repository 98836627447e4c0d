package com.renvozo.webcore;

import android.content.Context;

/** Loads the web core. Only the platform core is present, so there is nothing to load. */
public final class WebCoreLoader {

    private WebCoreLoader() {
    }

    public static void init(Context context, WebCoreInitCallback callback) {
        if (callback != null) {
            callback.onInitFinished(false);
        }
    }
}
