/*
 * Every int method rounds dp to px through the device DensityUtil's dp2px with the system density;
 * dpToPxF returns the unrounded float.
 */
package com.renvozo.library.util.display;

/** dp/px conversion (the device DensityUtil under the name these callers use). */
public class DensityUtil {
    public static int dip2px(float dp) {
        return com.renvozo.library.util.device.DensityUtil.dp2px(dp);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dpToPxInt(float dp) {
        return dip2px(dp);
    }

    public static float dpToPxF(float dp) {
        return com.renvozo.library.util.device.DensityUtil.dp2pxFloat(dp);
    }
}
