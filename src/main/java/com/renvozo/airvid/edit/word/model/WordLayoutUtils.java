package com.renvozo.airvid.edit.word.model;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The size of the preview that word items are laid out on (the video surface of the word and
 * subtitle screens), and the mapping of a rectangle on it to the same place in the video.
 */
public class WordLayoutUtils {
    private static int layoutWidth;
    private static int layoutHeight;

    /** The orientation is that of the screen, which the size already reflects. */
    public static void setLayoutSize(int width, int height, boolean isPortrait) {
        layoutWidth = width;
        layoutHeight = height;
    }

    public static void setPreviewSize(int width, int height, boolean isPortrait) {
        setLayoutSize(width, height, isPortrait);
    }

    /**
     * A rectangle in preview pixels, in pixels of a video of this size. Before a preview size is
     * set, it is returned unscaled.
     */
    public static RectF toVideoRect(Rect rect, int videoWidth, int videoHeight) {
        float sx = layoutWidth > 0 ? videoWidth / (float) layoutWidth : 1f;
        float sy = layoutHeight > 0 ? videoHeight / (float) layoutHeight : 1f;
        return new RectF(rect.left * sx, rect.top * sy, rect.right * sx, rect.bottom * sy);
    }
}
