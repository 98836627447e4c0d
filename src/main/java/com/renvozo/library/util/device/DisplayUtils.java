package com.renvozo.library.util.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Display helper: sp to px, and dp to px by a context's density. */
public class DisplayUtils {
    private static DisplayMetrics getSystemDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** sp to px. */
    public static float sp2px(float sp) {
        return sp * getSystemDisplayMetrics().scaledDensity;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
