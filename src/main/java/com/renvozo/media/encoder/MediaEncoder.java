/*
 * Declares the Java side of a native encoder. Every method is native, and the Java object keeps
 * only the handle field, so configuration, the input surface and audio data all pass straight to
 * native code. Callers implement the three nested interfaces to hear of errors, start, stop,
 * progress and state changes, and getVideoSize returns the plain Size holder.
 */
package com.renvozo.media.encoder;

import android.support.annotation.Keep;
import android.view.Surface;

/** Native audio/video encoder and muxer: video from an input surface, audio from PCM, into an MP4 (or segments). */
@Keep
public class MediaEncoder {
    @Keep
    private long mNativeContext;

    public interface EncoderListener {
        void onError(int status);

        void onStart(int status);

        void onStop(int status);

        void onProgress(long progress);

        void onVideoFileAvailable();
    }

    public interface VideoCallback {
        void onVideoStop();

        void onVideoStart();
    }

    public interface AudioCallback {
        void onAudioShouldStop();

        void onAudioShouldStart();
    }

    public static class Size {
        public int width;
        public int height;
    }

    public native void init();

    public native void release();

    public native void addListener(EncoderListener listener);

    public native void setVideoCallback(VideoCallback callback);

    public native void setAudioCallback(AudioCallback callback);

    public native Surface createInputSurface();

    public native Size getVideoSize();

    /**
     * The time values here are in milliseconds, going by their parameters, while setIFrameInterval
     * takes seconds.
     */
    public native void setMaxDuration(long ms);

    public native void setSegmentEnabled(boolean enabled);

    public native void setAudioSegmentPath(String path);

    public native void setVideoSegmentPath(String path);

    public native void setAudioSegmentLength(long ms);

    public native void setVideoSegmentLength(long ms);

    public native void setOutputPath(String path);

    public native void setVideoSize(int width, int height);

    public native void setIFrameInterval(int seconds);

    public native void setFrameRate(int fps);

    public native void setVideoBitrate(int bitrate);

    public native void setAudioBitrate(int bitrate);

    public native void setAudioSampleRate(int sampleRate);

    public native void setAudioChannelCount(int channels);

    public native void writeAudio(byte[] data, int size);

    public native void onVideoTimeUpdate(long presentationTimeMs);
}
