package com.renvozo.library.common.device;

import android.content.Context;

/** Screen size in pixels of the given context. */
public class DensityUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
