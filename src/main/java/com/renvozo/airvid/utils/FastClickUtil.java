package com.renvozo.airvid.utils;

/** Repeated-tap guard of the material screens (the program's ActionThrottler). */
public class FastClickUtil {
    public static boolean isFastClick() {
        return ClickUtils.isFastClick();
    }
}
