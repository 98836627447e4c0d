/*
 * Loads the mtcrypt native library when the class is initialized. It uses ReLinker if
 * MTCryptConfig.sContext is set and System.loadLibrary otherwise.
 */
package com.renvozo.secret;

import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

public class NativeBaseClass {

    static {
        loadSecretLibrary();
    }

    public static void loadSecretLibrary() {
        if (MTCryptConfig.sContext != null) {
            try {
                ReLinker.loadLibrary(MTCryptConfig.sContext, "mtcrypt");
            } catch (UnsatisfiedLinkError e) {
                Log.e("loadSecretLibrary", "ReLinker loadLibrary error");
            }
        } else {
            try {
                System.loadLibrary("mtcrypt");
            } catch (UnsatisfiedLinkError e) {
                Log.e("loadSecretLibrary", "System loadLibrary error");
            }
        }
    }
}
