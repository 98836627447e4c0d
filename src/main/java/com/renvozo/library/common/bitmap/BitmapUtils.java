/*
 * Fits a bitmap inside a box by one uniform scale factor, then hands the resulting size to
 * BitmapUtil.
 */
package com.renvozo.library.common.bitmap;

import android.graphics.Bitmap;

/** Scales a bitmap to fit a maximum size, keeping its ratio. */
public class BitmapUtils {
    public static Bitmap scaleBitmap(Bitmap src, float maxWidth, float maxHeight, boolean enlarge, boolean recycle) {
        if (src == null || src.isRecycled()) {
            return src;
        }
        // The smaller ratio wins: fitting 400x200 into 100x100 gives min(0.25, 0.5) = 0.25, so the
        // result is 100x50.
        float scale = Math.min(maxWidth / src.getWidth(), maxHeight / src.getHeight());
        // An image that already fits is kept as is unless enlarge is set.
        if (scale >= 1f && !enlarge) {
            return src;
        }
        // Math.max(1, ...) stops a tiny side from rounding to zero, which BitmapUtil would refuse.
        return BitmapUtil.scaleBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)), Math.max(1, Math.round(src.getHeight() * scale)), recycle);
    }
}
