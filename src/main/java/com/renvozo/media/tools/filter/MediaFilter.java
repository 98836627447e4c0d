/*
 * Declares the Java side of a native media filter; every method is native, and the object keeps
 * only its handle field. createUserInfo turns an editor object into a long handle. That handle is
 * passed to open and to each job method with a userInfo parameter: combine, concat, remux,
 * thumbnails and strip.
 */
package com.renvozo.media.tools.filter;

import android.support.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * Native FFmpeg filter engine: opens a media file, reports its streams, and processes it into an
 * output file (cut, scale, crop, speed, watermarks). Progress goes to the user info object's
 * postInfo(what, arg1, arg2).
 */
@Keep
public class MediaFilter {
    @Keep
    private long mNativeContext;

    public static native long createUserInfo(Object editor);

    public native void init();

    /**
     * open reports success as a boolean, while the job methods return an int status.
     */
    public native boolean open(String path, long userInfo);

    public native void close();

    public native void abort();

    public native int process();

    public native int setOutputFile(String path);

    public native void setOutputBitrate(long bitrate);

    public native void setOutputSize(int width, int height);

    public native void setTargetSize(int width, int height);

    public native void setScaleSize(int width, int height);

    public native void setSizeMode(int sizeMode);

    public native void setMode(int mode);

    public native void setAudioRange(float start, float duration);

    /**
     * Takes a start and a length, while cutVideo and stripVideo take a start and an end: for 2 s
     * to 5 s this gets (2, 3) and those get (2, 5).
     */
    public native void setStartAndDuration(float start, float duration);

    public native void setSpeed(float speed);

    public native void setWatermark(String path, int mode, int width, int height);

    public native void addWatermarkFile(String path, int x, int y, int w, int h, float start, float duration);

    public native void addCombineAudioSource(String path, boolean loop, float volume);

    public native void addConcatFile(String path);

    public native int combineMedia(String video, String out, String tempDir, long userInfo);

    public native void abortCombineMedia();

    public native int concatVideo(String out, long userInfo);

    public native int remuxStripMedia(String in, String out, int tag, long userInfo);

    public native int generateThumb(String video, String out, double[] positions, int width, long userInfo);

    /**
     * cutVideo and convertAudio take no userInfo handle, unlike stripVideo.
     */
    public native int cutVideo(String in, String out, float start, float end);

    public native int stripVideo(String in, String out, float start, float end, long userInfo);

    public native int convertAudio(String in, String out, int sampleRate, int sampleFormat, int channelLayout);

    public native int getVideoWidth();

    public native int getVideoHeight();

    public native int getShowWidth();

    public native int getShowHeight();

    public native int getVideoRotation();

    public native long getVideoBitrate();

    public native long getAudioBitrate();

    public native long getVideoStreamDuration();

    public native long getAudioStreamDuration();

    public native double getVideoDuration();

    public native float getAverageFramerate();

    public native String getCodecName(int streamIndex);

    public native int getStreamNum();

    public native float[] getConcatSegmentDuration();

    /**
     * RGBA uses four bytes per pixel, so a 640 by 360 frame fills 921600 bytes.
     */
    public native int getVideoRGBAFrameSize(int[] width, int[] height);

    public native int getVideoFrame(float time, ByteBuffer buffer, int width, int height);

    public native void initResample(int inChFmt, int inFmt, int inSample, int outChFmt, int outFmt, int outSample);

    public native int resample(byte[] in, int inSize, byte[] out, int[] outSizes);

    public native int getNextResampleOutBufferSizeWithNextInputSize(int inputSize);

    public native int getNextResampleOutBufferSizeWithNextInputSamples(int inputSamples);

    public native void setNeedFillAudioTrack(boolean fill);
}
