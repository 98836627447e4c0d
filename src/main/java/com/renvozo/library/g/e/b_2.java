package com.renvozo.library.g.e;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.renvozo.library.application.BaseApplication;

/** Obfuscated in-house resource helper: a drawable of the application. */
public class b_2 {
    public static Drawable e(int resId) {
        return ContextCompat.getDrawable(BaseApplication.getApplication(), resId);
    }
}
