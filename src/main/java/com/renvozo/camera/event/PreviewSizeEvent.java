package com.renvozo.camera.event;

/** Posted when the preview frame has its final size. */
public class PreviewSizeEvent {
    public final int width;
    public final int height;

    public PreviewSizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
