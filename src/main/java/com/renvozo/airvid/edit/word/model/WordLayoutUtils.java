package com.renvozo.airvid.edit.word.model;

/**
 * The size of the older editor's preview, which the word and subtitle screens lay their items
 * out in. (Smallest version, for the subtitle screen; the word screen's owner writes the full one.)
 */
public class WordLayoutUtils {
    private static int previewWidth;
    private static int previewHeight;
    private static boolean portrait = true;

    public static void setPreviewSize(int width, int height, boolean isPortrait) {
        previewWidth = width;
        previewHeight = height;
        portrait = isPortrait;
    }
}
