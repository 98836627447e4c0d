package com.renvozo.libmtsns.Whatsapp;

/** A video file to send. */
public class VideoContent extends ShareContent {
    public String videoPath;

    @Override
    public boolean isValid() {
        return has(videoPath);
    }
}
