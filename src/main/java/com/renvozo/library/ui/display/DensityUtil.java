package com.renvozo.library.ui.display;


/** dp to px with the system display density. */
public class DensityUtil {
    public static float dpToPxFloat(float dp) {
        return com.renvozo.library.util.device.DensityUtil.dp2pxFloat(dp);
    }

    public static int dpToPx(float dp) {
        return com.renvozo.library.util.device.DensityUtil.dp2px(dp);
    }
}
