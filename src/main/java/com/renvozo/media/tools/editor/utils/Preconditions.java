/*
 * Throws IllegalStateException with the given message when the condition is false, and does
 * nothing otherwise.
 */
package com.renvozo.media.tools.editor.utils;

public class Preconditions {
    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
