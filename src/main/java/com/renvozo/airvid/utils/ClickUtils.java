package com.renvozo.airvid.utils;

/** Repeated-tap guard of the older screens (the program's ActionThrottler). */
public class ClickUtils {
    /** True when the last tap was less than 300 ms ago. */
    public static boolean isFastClick() {
        return ActionThrottler.INSTANCE.isWithinInterval();
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
