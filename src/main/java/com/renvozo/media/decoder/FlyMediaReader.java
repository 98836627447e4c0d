/*
 * Wraps a native media reader behind a long handle: open stores the handle returned by
 * native_open, and each other method forwards that handle to a matching native call. Class
 * initialisation loads the native libraries. Time getters divide native values by one million, and
 * the display size swaps width and height for 90 and 270 degree rotation. ImageReaderCallBack
 * forwards image-available events to native code with a stored context.
 */
package com.renvozo.media.decoder;

import android.media.ImageReader;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;

public class FlyMediaReader {
    private static final String TAG;
    public final static int MM_OK = 0;
    public final static int MM_ERROR = -1;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;
    public static final int STATE_SIX = 6;
    public static final int STATE_SEVEN = 7;
    public static final int STATE_EIGHT = 8;
    public static final int MAX_VALUE = 100;
    /**
     * Zero until open succeeds; open passes the current value to native_open and replaces it with
     * the result.
     */
    private long nativeHandle = 0;

    static {
        TAG = "FlyMediaReader";
        // A failure to load ffmpeg or aicodec is only logged, so the class still initialises, and
        // the first native call would then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("ffmpeg");
            System.loadLibrary("aicodec");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "System.loadLibrary aicodec failed");
            e.printStackTrace();
        }

        // On arm64-v8a, c++_shared is tried first with gnustl_shared as the fallback. Other ABIs
        // load gnustl_shared directly, and a failure there is not caught, so class initialisation
        // fails.
        if ("arm64-v8a".equals(Build.CPU_ABI)) {
            try {
                System.loadLibrary("c++_shared");
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                System.loadLibrary("gnustl_shared");
            }
        } else {
            System.loadLibrary("gnustl_shared");
        }
    }

    /**
     * Returns true when native_open yields a nonzero handle, and false otherwise, with
     * nativeHandle then set to 0.
     */
    public boolean open(String url) {
        nativeHandle = native_open(nativeHandle, url);
        return (nativeHandle != 0);
    }

    public float getAudioDuration() {
        // Divides by one million, so a native value of 2,500,000 gives 2.5.
        return native_getAudioDuration(nativeHandle) / (float)1000000L;
    }

    public float getDuration() {
        return native_getDuration(nativeHandle) / (float)1000000L;
    }

    public float getFps() {
        return native_getFps(nativeHandle);
    }

    /**
     * The rotation is returned in degrees, as the 90 and 270 checks in the display getters compare
     * against.
     */
    public int getRotation() {
        return (int)native_getRotation(nativeHandle);
    }

    public long getVideoBuffer() {
        return native_getVideoBuffer(nativeHandle);
    }

    public float getVideoDuration() {
        return native_getVideoDuration(nativeHandle) / (float)1000000L;
    }

    public int getVideoHeight() {
        return (int)native_getVideoHeight(nativeHandle);
    }

    public long getDisplayHeight() {
        int rotaion = getRotation();
        // For 90 or 270 degrees the sides swap: a 1920x1080 video rotated 90 degrees has a display
        // height of 1920.
        if (90 == rotaion || 270 == rotaion) {
            return getVideoWidth();
        } else {
            return getVideoHeight();
        }
    }

    /**
     * Same swap as getDisplayHeight, so that 1920x1080 video rotated 90 degrees has a display
     * width of 1080.
     */
    public int getDisplayWidth() {
        int rotaion = getRotation();
        if (90 == rotaion || 270 == rotaion) {
            return getVideoHeight();
        } else {
            return getVideoWidth();
        }
    }

    public int getVideoWidth() {
        return (int) native_getVideoWidth(nativeHandle);
    }

    public void pause() {
        native_pause(nativeHandle);
    }

    public boolean registerEGLContext() {
        return native_registerEGLContext(nativeHandle);
    }

    public void resume() {
        native_resume(nativeHandle);
    }

    public boolean start() {
        return native_start(nativeHandle);
    }

    public void stop() {
        native_stop(nativeHandle);
    }

    public void close() {
        native_close(nativeHandle);
    }

    /**
     * Forwards all arguments unchanged; rets, curGets and eofs may be null.
     */
    public long getVideoFrame(byte[] outputFrame, int[] timeStamp, int frameIndex,
                              @Nullable int[] rets, @Nullable long[] curGets, @Nullable boolean[] eofs) {
        return native_getVideoFrame(nativeHandle, outputFrame, timeStamp, frameIndex, rets, curGets, eofs);
    }

    //---------------------------------------------いろんなコールバック -------------------------
    @Keep
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static class ImageReaderCallBack implements ImageReader.OnImageAvailableListener {
        private long mNativeCBContext = 0;

        /**
         * Keeps the native context passed in and hands it back on each onImageAvailable.
         */
        public ImageReaderCallBack(long nativecbcontext) {
            this.mNativeCBContext = nativecbcontext;
        }

        /**
         * Passes only the stored context, not the reader, to native code.
         */
        @Override
        public void onImageAvailable(ImageReader imageReader) {
            native_ImageReaderCB(mNativeCBContext);
        }

        private native void native_ImageReaderCB(long cbHandle);
    }

    //---------------------------------------------ネイティブコール -------------------------
    private native void native_close(long cHandle);

    private native float native_getAudioDuration(long cHandle);

    private native float native_getDuration(long cHandle);

    private native float native_getFps(long cHandle);

    private native long native_getRotation(long cHandle);

    private native long native_getVideoBuffer(long cHandle);

    private native float native_getVideoDuration(long cHandle);

    private native long native_getVideoFrame(long cHandle, byte[] frameBuffer, int[] curPut
            , int highQualityEnable, @Nullable int[] rets, @Nullable long[] curGets, @Nullable boolean[] eofs);

    private native long native_getVideoHeight(long cHandle);

    private native long native_getVideoWidth(long cHandle);

    private native long native_open(long cHandle, String url);

    private native void native_pause(long cHandle);

    private native boolean native_registerEGLContext(long cHandle);

    private native void native_resume(long cHandle);

    private native boolean native_start(long cHandle);

    private native void native_stop(long cHandle);
}
