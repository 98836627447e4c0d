package com.renvozo.library.util.ui;

/** dp/px conversion and screen width (the device DensityUtil under the name these callers use). */
public class DensityUtil {
    public static int dp2px(float dp) {
        return com.renvozo.library.util.device.DensityUtil.dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth() {
        return com.renvozo.library.util.device.DensityUtil.getScreenWidth();
    }
}
