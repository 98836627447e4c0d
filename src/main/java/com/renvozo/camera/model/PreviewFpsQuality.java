/*
 * Lists preview frame rates, each carrying its frames-per-second number, with PREVIEW_FPS_AUTO
 * carrying 0.
 */
package com.renvozo.camera.model;

public enum PreviewFpsQuality {
    PREVIEW_FPS_AUTO(0),
    PREVIEW_FPS_12(12),
    PREVIEW_FPS_15(15),
    PREVIEW_FPS_18(18),
    PREVIEW_FPS_20(20),
    PREVIEW_FPS_24(24),
    PREVIEW_FPS_30(30),
    ;

    private int value = 0;

    private PreviewFpsQuality(int value) {
        this.value = value;
    }

    /**
     * Maps a number back to its constant by exact match; any value not listed, such as 25 or a
     * negative number, returns null, so callers must check before use.
     */
    public static PreviewFpsQuality valueOf(int value) {
        switch (value) {
            case 0:
                return PREVIEW_FPS_AUTO;
            case 12:
                return PREVIEW_FPS_12;
            case 15:
                return PREVIEW_FPS_15;
            case 18:
                return PREVIEW_FPS_18;
            case 20:
                return PREVIEW_FPS_20;
            case 24:
                return PREVIEW_FPS_24;
            case 30:
                return PREVIEW_FPS_30;
            default:
                return null;
        }
    }

    public int value() {
        return this.value;
    }
}
