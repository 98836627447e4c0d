package com.renvozo.airvid.utils;

import android.graphics.Bitmap;

import com.renvozo.library.application.BaseApplication;

/** A blurred copy of a bitmap (the program's RenderScriptBlur); the source stays as it is. */
public class BlurUtils {
    /** radius: above 0, at most 25. */
    public static Bitmap blur(Bitmap source, int radius) {
        return new RenderScriptBlur(BaseApplication.getApplication()).blur(source, radius, false);
    }
}
