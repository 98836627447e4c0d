/*
 * Five fixed priority levels, from HIGHEST at 7 down to LOWEST at 3. The private constructor stops
 * any other instance from being made, so levels can be compared by identity.
 */
package com.renvozo.library.client;

/**
 * 优先级
 */
@SuppressWarnings("WeakerAccess")
public final class Priority2 {
    public static final Priority2 HIGHEST = new Priority2(7);
    public static final Priority2 HIGH = new Priority2(6);
    public static final Priority2 MEDIUM = new Priority2(5);
    public static final Priority2 LOW = new Priority2(4);
    public static final Priority2 LOWEST = new Priority2(3);

    final int value;

    private Priority2(int value) {
        this.value = value;
    }
}
