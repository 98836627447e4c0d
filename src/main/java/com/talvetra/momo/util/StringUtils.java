package com.talvetra.momo.util;

/** String helpers of the Momo SDK. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
