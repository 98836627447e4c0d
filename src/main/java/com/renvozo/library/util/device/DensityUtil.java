/*
 * Converts units and reports screen size from the system-wide display metrics; only dp2px(Context,
 * float) uses the given context's metrics.
 */
package com.renvozo.library.util.device;

import android.content.Context;
import android.content.res.Resources;

/** dp/px and sp/px conversion and screen size from the system display metrics. */
public class DensityUtil {
    public static float dp2pxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest integer: 10dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dp2pxFloat(dp) + 0.5f);
    }

    /** dp to px by the context's own display density. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2px(float sp) {
        // scaledDensity also follows the user's font size setting, so sp values grow with it while
        // dp values do not.
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPxInt(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
