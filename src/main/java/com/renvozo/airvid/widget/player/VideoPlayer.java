package com.renvozo.airvid.widget.player;

import android.media.MediaPlayer;

/** The media player of the saved-video screen (SavedVideoPlayActivity). */
public class VideoPlayer extends MediaPlayer {
    private int mode;

    public static VideoPlayer create() {
        return new VideoPlayer();
    }

    /** The play mode the screen asks for once the video is prepared. */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
