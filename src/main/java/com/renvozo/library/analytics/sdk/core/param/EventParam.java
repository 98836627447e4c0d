/*
 * Holds one event parameter as a pair of a name and a value, both fixed at construction.
 */
package com.renvozo.library.analytics.sdk.core.param;

/** Event parameter. */
public class EventParam {
    public static class Param {
        public final String name;
        public final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
