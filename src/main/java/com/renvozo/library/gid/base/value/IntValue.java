/*
 * Immutable holder of one int, fixed at construction.
 */
package com.renvozo.library.gid.base.value;

public class IntValue {
    public final int value;

    public IntValue(int value) {
        this.value = value;
    }
}
