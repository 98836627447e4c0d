/*
 * Scales a bitmap to an exact size with filtering and can recycle the source.
 */
package com.renvozo.library.common.bitmap;

import android.graphics.Bitmap;

/** Scales a bitmap to a given size. */
public class BitmapUtil {
    public static Bitmap scaleBitmap(Bitmap src, int width, int height, boolean recycle) {
        // Null input, a recycled bitmap or a non-positive size returns src untouched.
        if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
            return src;
        }
        Bitmap dst = Bitmap.createScaledBitmap(src, width, height, true);
        // createScaledBitmap can return src itself when the size already matches, so src is
        // recycled only when a new bitmap came back.
        if (recycle && dst != src) {
            src.recycle();
        }
        return dst;
    }
}
