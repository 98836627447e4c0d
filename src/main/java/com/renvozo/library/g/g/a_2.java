package com.renvozo.library.g.g;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Obfuscated in-house display helper: sp/dp to px and screen width. */
public class a_2 {
    private static DisplayMetrics m() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** sp to px. */
    public static float a(float sp) {
        return sp * m().scaledDensity;
    }

    /** dp to px. */
    public static int b(float dp) {
        return com.renvozo.library.util.device.DensityUtil.dp2px(dp);
    }

    public static int b(int dp) {
        return b((float) dp);
    }

    public static int b(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen width in px. */
    public static int j() {
        return com.renvozo.library.util.device.DensityUtil.getScreenWidth();
    }
}
