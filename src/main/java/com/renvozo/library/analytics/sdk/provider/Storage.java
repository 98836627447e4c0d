/*
 * Reports whether app-list and location collection are enabled.
 */
package com.renvozo.library.analytics.sdk.provider;

/** Cloud-controlled collection flags. */
public interface Storage {
    boolean isAppListEnabled();

    boolean isLocationEnabled();
}
