package com.renvozo.flymedia.glx.utils;

/** Loads the MTMV core native library once (called from the engine wrappers' static blocks). */
public class NativeLoader {
    private static boolean loaded;

    public static synchronized void load() {
        if (!loaded) {
            System.loadLibrary("mtmvcore");
            loaded = true;
        }
    }
}
