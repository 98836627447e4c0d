/*
 * Compares two strings where null equals only null.
 */
package com.renvozo.library.client.internal.util;

/** String helpers. */
public final class StringUtils {
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
