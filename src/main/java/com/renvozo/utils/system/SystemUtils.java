package com.renvozo.utils.system;

import android.os.Build;

/**
 * Facts about the system the engine runs on.
 */
public final class SystemUtils {

    public static final boolean isApi18OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    private SystemUtils() {
    }
}
