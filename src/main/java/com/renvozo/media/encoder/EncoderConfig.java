/*
 * Holds one recording's settings as public fields with matching getters, ready to be handed to
 * MediaEncoder's setters. It does no checking, and unset fields stay 0, false or null.
 */
package com.renvozo.media.encoder;

/** Settings of a recording: output file or segments, video size/fps/bitrate/I-frame interval, audio format. */
public class EncoderConfig {
    public String outputPath;
    public boolean segmentEnabled;
    public String audioSegmentPath;
    public String videoSegmentPath;
    /**
     * One length serves both streams, while MediaEncoder takes separate audio and video segment
     * lengths.
     */
    public long segmentLength;
    /**
     * Width and height go together into MediaEncoder.setVideoSize.
     */
    public int videoWidth;
    public int videoHeight;
    public int iFrameInterval;
    public int frameRate;
    public int videoBitrate;
    public int audioBitrate;
    public int audioSampleRate;
    public int audioChannelCount;

    /**
     * Each getter returns its field unchanged, so code may read either the field or the getter.
     */
    public String getOutputPath() {
        return outputPath;
    }

    public boolean isSegmentEnabled() {
        return segmentEnabled;
    }

    public String getAudioSegmentPath() {
        return audioSegmentPath;
    }

    public String getVideoSegmentPath() {
        return videoSegmentPath;
    }

    public long getSegmentLength() {
        return segmentLength;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getIFrameInterval() {
        return iFrameInterval;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public int getAudioChannelCount() {
        return audioChannelCount;
    }
}
