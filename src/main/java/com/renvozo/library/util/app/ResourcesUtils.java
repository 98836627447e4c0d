/*
 * Loads drawables through ContextCompat with the application context, so they resolve against the
 * application's theme, not an activity's.
 */
package com.renvozo.library.util.app;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.renvozo.library.application.BaseApplication;

/** Resource helpers: a drawable of the application. */
public class ResourcesUtils {
    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(BaseApplication.getApplication(), resId);
    }
}
