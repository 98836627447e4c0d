/*
 * Clamps value into [min, max]; clamp(12, 0, 10) is 10.
 */
package com.renvozo.camera.util;

public class MathUtils {
    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
