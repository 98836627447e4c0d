/*
 * Keeps each setting in a static field that its getter returns unchanged; Robolectric calls reset
 * between tests to zero them all, and isVertical and getMVShortSide are derived from the stored MV
 * size.
 */
package com.renvozo.enginestub;

import com.renvozo.media.mtmvcore.MTMVConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** Stands in for the engine's global settings: what is set is read back. */
@Implements(MTMVConfig.class)
public class ShadowMTMVConfig {
    static int mvWidth, mvHeight, maxDecoderSize, frameRate, gop;
    static long videoBitrate, audioBitrate;
    static float crf;
    static boolean mediaCodec;

    @Resetter
    public static void reset() {
        mvWidth = mvHeight = maxDecoderSize = frameRate = gop = 0;
        videoBitrate = audioBitrate = 0;
        crf = 0;
        mediaCodec = false;
    }

    @Implementation
    protected static void setMVSize(int w, int h) {
        mvWidth = w;
        mvHeight = h;
    }

    @Implementation
    protected static int getMVSizeWidth() {
        return mvWidth;
    }

    @Implementation
    protected static int getMVSizeHeight() {
        return mvHeight;
    }

    @Implementation
    protected static boolean isVertical() {
        return mvHeight > mvWidth;
    }

    @Implementation
    protected static int getMVShortSide() {
        return Math.min(mvWidth, mvHeight);
    }

    @Implementation
    protected static void setMaxDecoderSize(int size) {
        maxDecoderSize = size;
    }

    @Implementation
    protected static int getMaxDecoderSize() {
        return maxDecoderSize;
    }

    @Implementation
    protected static void setVideoOutputBitrate(long bitrate) {
        videoBitrate = bitrate;
    }

    @Implementation
    protected static long getVideoOutputBitrate() {
        return videoBitrate;
    }

    @Implementation
    protected static void setAudioOutputBitrate(long bitrate) {
        audioBitrate = bitrate;
    }

    @Implementation
    protected static long getAudioOutputBitrate() {
        return audioBitrate;
    }

    @Implementation
    protected static void setVideoOutputFrameRate(int fps) {
        frameRate = fps;
    }

    @Implementation
    protected static int getVideoOutputFrameRate() {
        return frameRate;
    }

    @Implementation
    protected static void setVideoCRF(float value) {
        crf = value;
    }

    @Implementation
    protected static float getVideoCRF() {
        return crf;
    }

    @Implementation
    protected static void setVideoGop(int value) {
        gop = value;
    }

    @Implementation
    protected static int getVideoGop() {
        return gop;
    }

    @Implementation
    protected static void setEnableMediaCodec(boolean enable) {
        mediaCodec = enable;
    }

    @Implementation
    protected static boolean getEnableMediaCodec() {
        return mediaCodec;
    }
}
