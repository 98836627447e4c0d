package com.renvozo.secret;

/**
 * The secret library's entry points that the upload token needs. Their bodies are the native
 * library's (mtcrypt, loaded by NativeBaseClass), which is not part of this build.
 */
public class MtSecret {
    public static native String DesEnCrypt(String key, String text);
}
