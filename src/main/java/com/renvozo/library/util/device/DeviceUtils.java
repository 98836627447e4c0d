/*
 * Passes dp conversion and screen size on to DensityUtil's system metrics, and adds the density
 * value, the device model and screen sizes taken from a context.
 */
package com.renvozo.library.util.device;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/** dp to px and screen facts for the older screens (the program's DensityUtil). */
public class DeviceUtils {
    public static int dip2px(float dp) {
        return DensityUtil.dp2px(dp);
    }

    /**
     * The context is ignored, and the result uses the system metrics, like dip2px(float).
     */
    public static int dip2px(Context context, float dp) {
        return dip2px(dp);
    }

    public static float dip2fpx(float dp) {
        return DensityUtil.dp2pxFloat(dp);
    }

    public static float getDensityValue() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return DensityUtil.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DensityUtil.getScreenHeight();
    }

    /** The device model, e.g. "Nexus 10". */
    public static String getDeviceMode() {
        return Build.MODEL;
    }

    /**
     * Reads the context's own resources, which can differ from the system metrics that
     * getScreenWidth() uses.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
