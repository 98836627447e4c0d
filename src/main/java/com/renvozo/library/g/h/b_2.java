package com.renvozo.library.g.h;

import android.text.TextUtils;

import java.io.File;

/** Obfuscated in-house file helper. */
public class b_2 {
    /** True when the path names an existing file. */
    public static boolean l(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
