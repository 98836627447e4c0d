/*
 * Looks up resource ids by name at run time through the application's Resources.getIdentifier,
 * searching the app's own package. A name with no matching resource of that type yields 0 instead
 * of throwing.
 */
package com.renvozo.webview.utils;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/** Finds the web screens' resources by name in the app's resources. */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static int getLayout(String name) {
        return get(name, "layout");
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    private static int get(String name, String type) {
        Context context = BaseApplication.getApplication();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
