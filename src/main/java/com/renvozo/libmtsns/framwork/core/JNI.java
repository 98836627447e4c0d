package com.renvozo.libmtsns.framwork.core;

/**
 * The SDK's native side decodes the platform keys that its configs hold hidden. That native part
 * is not to be had and no decoder is written: a key passed through yields nothing (empty).
 */
public final class JNI {

    private JNI() {
    }

    public static String a(String hidden, boolean flag) {
        return "";
    }
}
