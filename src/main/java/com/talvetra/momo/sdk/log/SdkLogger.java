/*
 * Writes the SDK's error messages to the Android log under the tag MomoSDK.
 */
package com.talvetra.momo.sdk.log;

import android.util.Log;

/** The Momo SDK's log. */
public final class SdkLogger {

    private SdkLogger() {
    }

    public static void error(String msg) {
        Log.e("MomoSDK", msg);
    }
}
