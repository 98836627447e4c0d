package com.renvozo.core.util;

import android.content.res.AssetManager;

import com.renvozo.secret.NativeBaseClass;

/**
 * Reads the app's encrypted files through the native crypt library. That library is not to be
 * had and no decoder is written here: without it a read yields nothing (null).
 */
public class CryptUtil extends NativeBaseClass {

    public static String deCryptFile2String(String path, boolean flag) {
        try {
            return nDeCryptFile2String(path, flag);
        } catch (UnsatisfiedLinkError e) {
            return null;
        }
    }

    public static String deCryptFile2StringFromAssets(String path, boolean flag, AssetManager assets) {
        try {
            return nDeCryptFile2StringFromAssets(path, flag, assets);
        } catch (UnsatisfiedLinkError e) {
            return null;
        }
    }

    private static native String nDeCryptFile2String(String path, boolean flag);

    private static native String nDeCryptFile2StringFromAssets(String path, boolean flag, AssetManager assets);
}
