/*
 * Holds camera and preview settings as plain public fields with defaults, which other code reads
 * and writes directly. The four static fields (orientation, recording, shutter sound and preview
 * layout) are shared across the whole process. Every other field belongs to each instance.
 */
package com.renvozo.camera.model;

import android.hardware.Camera;

public class CameraConfig {
    public static boolean portraitOrientation = true;

    public static boolean recordingEnabled = true;
    public static boolean shutterSoundEnabled = true;
    /**
     * PreviewFrameLayout reads this static value each time it lays out the preview, so a change
     * takes effect on its next re-layout.
     */
    public static PREVIEW_LAYOUT previewLayout = PREVIEW_LAYOUT.CROP;
    public PreviewFpsQuality previewFpsQuality = PreviewFpsQuality.PREVIEW_FPS_AUTO;

    public boolean flashEnabled = false;
    public boolean zoomEnabled = false;
    public boolean meteringEnabled = false;
    public boolean continuousAutoFocus = false;
    public boolean touchFocusEnabled = false;
    public String focusMode = Camera.Parameters.FOCUS_MODE_AUTO;

    public int previewWidth;
    public int previewHeight;
    public int jpegQuality;
    public FocusIndicatorModel focusIndicator;
    public int[] previewFpsRange = new int[3];
    public int[] pictureFpsRange = new int[3];

    public boolean mirrorPreview = true;
    public int timeoutMillis = 120;

    public int rotation = 0;

    public static enum PREVIEW_LAYOUT {
        INSIDE,
        CROP
    }

    public PREVIEW_MODE previewMode = PREVIEW_MODE.GL_SURFACE_VIEW;

    public static enum PREVIEW_MODE {
        SURFACE_VIEW,
        GL_SURFACE_VIEW,
        TEXTURE_VIEW,
        CUSTOM_VIEW,
    }

    public boolean autoFlash = true;

}
