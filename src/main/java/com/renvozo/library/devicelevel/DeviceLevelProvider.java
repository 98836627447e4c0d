/*
 * A shared instance keeps the application context from init and falls back to it when
 * computeDeviceLevel is given a null context; the strategy alone decides the level.
 */
package com.renvozo.library.devicelevel;

import android.content.Context;

/** Device level classification; the level comes from the given strategy. */
public class DeviceLevelProvider {
    public static final DeviceLevelProvider instance = new DeviceLevelProvider();
    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * If init was never called, a null context reaches the strategy as null.
     */
    public int computeDeviceLevel(Context context, DeviceLevelStrategy strategy) {
        return strategy.getLevel(context != null ? context : this.context);
    }
}
