package com.renvozo.secret;

import android.content.Context;

/**
 * The settings of the native crypt library: the context it is loaded with. Its decoding stays in
 * the native library, which is not to be had.
 */
public final class MTCryptConfig {

    public static Context sContext;

    private MTCryptConfig() {
    }
}
