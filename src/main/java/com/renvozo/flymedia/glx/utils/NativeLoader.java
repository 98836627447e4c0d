package com.renvozo.flymedia.glx.utils;

/** Native library loader of the engine wrappers; same library as {@link c_2}. */
public class NativeLoader {
    public static void load() {
        c_2.a();
    }
}
