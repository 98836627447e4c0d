package com.renvozo.airvid.widget.video;

import android.media.MediaPlayer;

/** The media player of the home screen's background video. */
public class VideoPlayer extends MediaPlayer {
    private int mode;

    public static VideoPlayer create() {
        return new VideoPlayer();
    }

    /** The play mode the caller asks for; kept for the caller's use. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
