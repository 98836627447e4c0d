/*
 * JNI binding to native muxing code. The static block loads the native library when the class is
 * first initialized, before any native method can run. AVOptions carries the stream settings
 * handed to setAVOptions.
 */
package com.renvozo.media.editor;

import com.renvozo.flymedia.glx.utils.NativeLoader;

import java.nio.ByteBuffer;

public class FFmpegWrapper {
    static {
        NativeLoader.load();
    }

    public native void setAVOptions(AVOptions opts);

    public native void prepareAVFormatContext(String url);

    public native void writeAVPacketFromEncodedData(ByteBuffer inputData, int isVideo, int offset, int size, int flags, long timestamp, boolean newPackage);

    public native void finalizeAVFormatContext();

    public static class AVOptions {
        /**
         * The defaults are 640x360 video, 16000 Hz mono audio, the "mp4" output format name and a
         * 2500000 bitrate.
         */
        public int videoWidth = 640;
        public int videoHeight = 360;
        public int audioSampleRate = 16000;
        public int numAudioChannels = 1;

        public String outputFormatName = "mp4";
        public int bitrate = 2500000;

        public int rotation = 0;
        public int orientation = 0;

        /**
         * Null unless the caller sets it.
         */
        public ByteBuffer extradata;
    }

}
