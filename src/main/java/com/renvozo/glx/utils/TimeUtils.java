package com.renvozo.glx.utils;

/** The engine's clock: the monotonic time that FPSLimiter paces frames by. */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long nanoTime() {
        return System.nanoTime();
    }
}
