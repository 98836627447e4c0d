package com.renvozo.airvid.share.vimeo.event;

/** Progress of a video upload (0 when it starts, up to 100). */
public class VimeoEvent {
    private final int progress;

    public VimeoEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
