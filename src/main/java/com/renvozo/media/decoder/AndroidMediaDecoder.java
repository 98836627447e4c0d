/*
 * Decodes compressed media with MediaCodec onto a Surface whose SurfaceTexture feeds a GL external
 * OES texture, and reports codec failures as MM_ status codes. Callers first run configure, which
 * tests the format on a throwaway codec and creates the real one, then codecOpen. They then loop
 * dequeueInputBuffer, setInputBuffer, queueInputBuffer, dequeueOutputBuffer and
 * releaeOutputBuffer, and finish with codecClose. Frames rendered to the surface are signalled by
 * onFrameAvailable on a private handler thread and picked up by awaitNewImage through
 * mFrameSyncObject. A static counter shared by all instances limits how many codecs configure
 * accepts.
 */
package com.renvozo.media.decoder;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

@Keep
public class AndroidMediaDecoder implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "AndroidMediaDecoder";
    private static final boolean VERBOSE = true;
    /**
     * MediaCodec timeouts are in microseconds: 10,000 µs for input (ten times that before the
     * first output frame) and 100 µs for output.
     */
    private static final long DEQUEUQ_INPUT_TIMEOUT_US = 10 * 1000;
    private static final long DEQUEUQ_OUTPUT_TIMEOUT_US = 100;

    /**
     * Status codes returned by the public methods; MM_EAGAIN means nothing was ready yet and the
     * call can be repeated.
     */
    private static final int MM_OK = 0;
    private static final int MM_ERROR = -1;
    private static final int MM_EAGAIN = -11;
    private static final int MM_END_OF_STREAM = -12;
    private static final int MM_DECODER_NOT_OPENED = -13;
    private static final int MM_DECODER_CHANGED = -15;
    /**
     * Stored in mOutputBufferId when no output buffer is held, so releaeOutputBuffer skips the
     * release call.
     */
    private static final int INVALID_VALUE = -1000;
    /**
     * configure refuses only when the open count is above this: at a count of 6 it fails, at 5 it
     * still succeeds.
     */
    private static final int MAX_CODEC_NB = 5;

    private MediaCodec mDecoder = null;
    private MediaFormat mMediaFormat = null;
    private MediaCodec.BufferInfo mBufferInfo = null;
    private ByteBuffer[] mInputBuffers = null;
    private ByteBuffer[] mOutputBuffers = null;
    /**
     * Shared by all instances and guarded by mCodecCntLck; incremented at the end of a successful
     * codecOpen and decremented in codecClose.
     */
    private static int mCodecCnt = 0;
    private static final Object mCodecCntLck = new Object();
    private boolean mCodecOpened = false;
    /**
     * Set by the first non-empty output buffer; after that, input dequeues use the short timeout
     * and flushBuffer is allowed to flush.
     */
    private boolean mOutputFirstFrame = false;

    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Filled from the output format's "color-format" key when the codec reports
     * INFO_OUTPUT_FORMAT_CHANGED.
     */
    private int mColorFormat = -1;

    /**
     * Pending input: dequeueInputBuffer picks the buffer, setInputBuffer fills it and records
     * offset, size, timestamp and flags, and queueInputBuffer submits them.
     */
    private int mInputBufferId = -1;
    private ByteBuffer mInputBuffer = null;
    private int mInputBufferOffset = 0;
    private int mInputBufferSize = 0;
    private long mInputBufferTimeUs = 0;
    private int mInputBufferFlags = 0;

    /**
     * Output state recorded by dequeueOutputBuffer; mOutputBufferId is the buffer that
     * releaeOutputBuffer gives back.
     */
    private int mOutputBufferId = -1;
    private ByteBuffer mOutputBuffer = null;
    private int mOutputBufferOffset = 0;
    private int mOutputBufferSize = 0;
    private long mOutputBufferTimeUs = 0;
    private int mOutputBufferFlags = 0;

    /**
     * Texture transform of the latest frame as a 4x4 matrix, refreshed by awaitNewImage.
     */
    private float[] mOutputMatrix = new float[16];
    private int[] mCreateTexture = {0};
    private int mOutputTexture = 0;
    private Surface mSurface = null;
    private SurfaceTexture mSurfaceTexture = null;
    private HandlerThread mHandlerThread = null;
    /**
     * Lock and flag that pair onFrameAvailable, which sets the flag, with awaitNewImage, which
     * waits for it and clears it.
     */
    private Object mFrameSyncObject = new Object();
    private boolean mFrameAvailable = false;

    private void checkEglError(String op) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            Log.e(TAG, op + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Generates one GL texture name per element of textureID and gives each the same wrap mode on
     * S and T and the same min and mag filter; it needs a current GL context on the calling
     * thread.
     */
    private static void createTex(int[] textureID, int texParaTarget, int texParaWrap, int texParaFilter) {
        GLES20.glGenTextures(textureID.length, textureID, 0);
        for (int aTextureID : textureID) {
            GLES20.glBindTexture(texParaTarget, aTextureID);

            GLES20.glTexParameteri(texParaTarget, GLES20.GL_TEXTURE_WRAP_S, texParaWrap);
            GLES20.glTexParameteri(texParaTarget, GLES20.GL_TEXTURE_WRAP_T, texParaWrap);

            GLES20.glTexParameteri(texParaTarget, GLES20.GL_TEXTURE_MIN_FILTER, texParaFilter);
            GLES20.glTexParameteri(texParaTarget, GLES20.GL_TEXTURE_MAG_FILTER, texParaFilter);
        }
    }

    /**
     * Builds the output chain: an external OES texture, a handler thread for frame callbacks, a
     * SurfaceTexture on that texture, and the Surface that codecOpen hands to the codec. release()
     * frees all of these.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private int setup() {
        //create gl
        createTex(mCreateTexture, GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
        mOutputTexture = mCreateTexture[0];
        Log.d(TAG, "createExternalOESTex " + mOutputTexture);
        mHandlerThread = new HandlerThread("android decoder surface callback handle thread");
        mHandlerThread.start();
        Handler handler = new Handler(mHandlerThread.getLooper());
        mSurfaceTexture = new SurfaceTexture(mOutputTexture);
        // Registering with a handler makes onFrameAvailable run on mHandlerThread, so it can
        // signal while the decoding thread is blocked in awaitNewImage.
        mSurfaceTexture.setOnFrameAvailableListener(this, handler);
        checkEglError("new SurfaceTexture");
        mSurface = new Surface(mSurfaceTexture);
        return MM_OK;
    }

    /**
     * Waits up to 33 ms for onFrameAvailable, then latches the newest frame into the OES texture
     * and copies its transform into mOutputMatrix. Returns MM_EAGAIN if no frame came in time and
     * MM_ERROR if latching throws; an interrupt is rethrown as RuntimeException. updateTexImage
     * requires the thread whose GL context owns the texture.
     */
    public int awaitNewImage() {
        synchronized (mFrameSyncObject) {
            while (!mFrameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    mFrameSyncObject.wait(33);
                    // Only one wait is made: if the frame still has not arrived after 33 ms, the
                    // caller gets MM_EAGAIN instead of blocking longer.
                    if (!mFrameAvailable) {
                        mFrameAvailable = false;
                        return MM_EAGAIN;
                    }
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
            // Clearing the flag under the lock makes the next call wait for a fresh frame.
            mFrameAvailable = false;
        }

        // Latch the data.
        checkEglError("before updateTexImage");
        try {
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mOutputMatrix);
            return MM_OK;
        } catch (Throwable t) {
            t.printStackTrace();
            Log.d(TAG, "AndroidMediaDecoder::updateTexImage---ERROR:" + t.toString());
            return MM_ERROR;
        }
    }

    /**
     * Flushes, stops and releases the codec, then frees the surface chain and GL texture. Returns
     * MM_DECODER_NOT_OPENED when no codec exists. If the codec throws, it is still released and
     * cleared and MM_ERROR is returned.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int codecClose() {
        if (VERBOSE)
            Log.d(TAG, "codecClose");
        if (null == mDecoder) {
            return MM_DECODER_NOT_OPENED;
        }

        // Captured before the try because the failure branch clears mCodecOpened before the
        // finally block reads it.
        boolean wasOpened = mCodecOpened;
        try {
            mDecoder.flush();
            mDecoder.stop();
            mDecoder.release();
            mDecoder = null;
        } catch (Throwable t) {
            mDecoder.release();
            mDecoder = null;
            release();
            mCodecOpened = false;
            t.printStackTrace();
            Log.e(TAG, "AndroidMediaDecoder::codecClose----ERROR:" + t.toString());
            return MM_ERROR;
        } finally {
            // Runs on success and on failure for an opened codec and is clamped at 0, so a failed
            // close still frees a slot.
            synchronized (mCodecCntLck) {
                if (wasOpened)
                    mCodecCnt = (--mCodecCnt < 0) ? 0 : mCodecCnt;
            }
        }
        // Once mDecoder is null, codecOpen returns MM_DECODER_NOT_OPENED until configure runs
        // again.
        release();
        mMediaFormat = null;
        mBufferInfo = null;

        mCodecOpened = false;
        if (VERBOSE)
            Log.d(TAG, "AndroidMediaDecoder::codecClose---END");
        return MM_OK;
    }

    /**
     * Needs a prior successful configure, which creates mDecoder. Builds the surface chain with
     * setup, configures the codec to render into mSurface, starts it and counts it in mCodecCnt. A
     * configure failure frees the surface chain but keeps mDecoder; a start failure also releases
     * the codec.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int codecOpen() {
        if (VERBOSE)
            Log.d(TAG, "codecOpen");
        if (null == mDecoder) {
            return MM_DECODER_NOT_OPENED;
        }
        int result = setup();
        if (result != MM_OK) {
            return MM_ERROR;
        }
        try {
            // Passing mSurface sends decoded frames to the SurfaceTexture; no crypto object and
            // flags 0 select plain decoding.
            mDecoder.configure(mMediaFormat, mSurface, null, 0);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, "AndroidMediaDecoder::configure---ERROR:" + t.toString());
            release();
            return MM_ERROR;
        }
        mBufferInfo = new MediaCodec.BufferInfo();
        try {
            mDecoder.start();

            // Before Lollipop the buffers come as arrays fetched once after start; newer releases
            // fetch each buffer by index in dequeueInputBuffer.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mInputBuffers = mDecoder.getInputBuffers();
                mOutputBuffers = mDecoder.getOutputBuffers();
            }
            mCodecOpened = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, "AndroidMediaDecoder::codecOpen---ERROR:" + throwable.toString());
            mDecoder.release();
            mDecoder = null;
            mCodecOpened = false;
            release();
            return MM_ERROR;
        }

        // Counted only after start succeeded, matching codecClose, which decrements only when
        // mCodecOpened was set.
        synchronized (mCodecCntLck) {
            ++mCodecCnt;
        }

        return MM_OK;
    }

    /**
     * Checks and prepares a decoder for mediaFormat without opening it. Returns MM_ERROR below
     * Lollipop, on a null format or missing MIME, when more than MAX_CODEC_NB codecs are counted,
     * or when the codec for the MIME type rejects the format. On success it stores the format, the
     * new codec and the width and height rounded down to even numbers.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int configure(MediaFormat mediaFormat) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return MM_ERROR;
        }

        if (mediaFormat == null) {
            return MM_ERROR;
        }
        synchronized (mCodecCntLck) {
            if (mCodecCnt > MAX_CODEC_NB) {
                if (VERBOSE)
                    Log.w(TAG, "MediaCodec number:" + mCodecCnt);
                return MM_ERROR;
            }
        }
        this.mMediaFormat = mediaFormat;
        //check mime
        String mime = mMediaFormat.getString(MediaFormat.KEY_MIME);
        if (mime == null) {
            return MM_ERROR;
        }
        // A throwaway codec is configured without a surface to test that the format is accepted,
        // and it is released on both outcomes.
        MediaCodec decoderTest = null;
        try {
            decoderTest = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            return MM_ERROR;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return MM_ERROR;
        }

        //try config
        try {
            decoderTest.configure(mMediaFormat, null, null, 0);
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, "AndroidMediaDecoder::tryConfigDecoder---ERROR:" + t.toString());
            decoderTest.release();
            return MM_ERROR;
        }
        decoderTest.release();

        try {
            // The real decoder is created only after the trial passed; codecOpen configures it
            // with the surface later.
            mDecoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            return MM_ERROR;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return MM_ERROR;
        }

        mWidth = mMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        mHeight = mMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // Shifting right then left clears the lowest bit: a height of 1081 becomes 1080, while
        // 1920 stays 1920.
        mWidth = (mWidth >> 1) << 1;
        mHeight = (mHeight >> 1) << 1;
        return MM_OK;
    }

    /**
     * Asks the codec for a free input buffer, stores its index in mInputBufferId and clears the
     * buffer for setInputBuffer. Returns MM_EAGAIN and sets mInputBuffer to null when no buffer
     * frees up within the timeout.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int dequeueInputBuffer() {
        if (!mCodecOpened) {
            return MM_DECODER_NOT_OPENED;
        }
        try {
            // Until the first output frame the wait is 100,000 µs (100 ms), and 10,000 µs after
            // it.
            if (!mOutputFirstFrame) {
                mInputBufferId = mDecoder.dequeueInputBuffer(DEQUEUQ_INPUT_TIMEOUT_US * 10);
            } else {
                mInputBufferId = mDecoder.dequeueInputBuffer(DEQUEUQ_INPUT_TIMEOUT_US);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d(TAG, "AndroidMediaDecoder::dequeueInputBuffer---ERROR:" + e.toString());
            return MM_ERROR;
        }

        if (mInputBufferId >= 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mInputBuffer = mInputBuffers[mInputBufferId];
            } else {
                mInputBuffer = mDecoder.getInputBuffer(mInputBufferId);
            }
            // clear() resets position and limit, so setInputBuffer writes from the start of the
            // buffer.
            mInputBuffer.clear();
            return MM_OK;
        } else {
            Log.d(TAG, "AndroidMediaDecoder dequeueInputBuffer error");
            mInputBuffer = null;
            return MM_EAGAIN;
        }
    }

    /**
     * Polls the codec for up to 100 µs and maps the result to a status. End of stream gives
     * MM_END_OF_STREAM, changed buffers or no buffer yet give MM_EAGAIN, and a format change gives
     * MM_DECODER_CHANGED. A filled buffer gives MM_OK and has its offset, size, timestamp and
     * flags recorded.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int dequeueOutputBuffer() {
        if (!mCodecOpened) {
            return MM_DECODER_NOT_OPENED;
        }
        try {
            // Clearing the flags first means the end-of-stream test below sees only flags written
            // by this dequeue.
            mBufferInfo.flags = 0;
            mOutputBufferId = mDecoder.dequeueOutputBuffer(mBufferInfo, DEQUEUQ_OUTPUT_TIMEOUT_US);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d(TAG, "AndroidMediaDecoder::dequeueOutputBuffer---ERROR:" + e.toString());
            return MM_ERROR;
        }

        //get flag
        int retCode = MM_OK;
        int flag = mBufferInfo.flags;
        // End of stream is tested before the index codes and keeps mOutputBufferId, so
        // releaeOutputBuffer can still give that buffer back.
        if ((flag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            retCode = MM_END_OF_STREAM;
        } else {
            if (mOutputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mOutputBuffers = mDecoder.getOutputBuffers();
                }
                mOutputBuffer = null;
                mOutputBufferId = INVALID_VALUE;
                retCode = MM_EAGAIN;

            } else if (mOutputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format replaces the input format in mMediaFormat.
                mMediaFormat = mDecoder.getOutputFormat();
                mColorFormat = mMediaFormat.getInteger("color-format");

                mOutputBuffer = null;
                mOutputBufferId = INVALID_VALUE;
                retCode = MM_DECODER_CHANGED;

            } else if (mOutputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                mOutputBuffer = null;
                mOutputBufferId = INVALID_VALUE;
                retCode = MM_EAGAIN;
            } else if (mBufferInfo.size <= 0) {
                // Empty output buffer: keep its id so it can still be released
                retCode = MM_EAGAIN;
            } else {
                mOutputBufferOffset = mBufferInfo.offset;
                mOutputBufferSize = mBufferInfo.size;
                mOutputBufferTimeUs = mBufferInfo.presentationTimeUs;
                mOutputBufferFlags = flag;
                // The first real frame shortens the input timeout and enables flushBuffer.
                mOutputFirstFrame = true;
            }
        }

        return retCode;
    }

    /**
     * Discards queued input and pending output, but only once a codec exists and has produced a
     * frame; an IllegalStateException is logged and swallowed, and mOutputFirstFrame is not reset.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void flushBuffer() {
        if (mDecoder != null && mOutputFirstFrame) {
            try {
                mDecoder.flush();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.d(TAG, "AndroidMediaDecoder::flushBuffer---ERROR:" + e.toString());
            }

            if (VERBOSE)
                Log.d(TAG, "flushBuffer");
        }
    }

    /**
     * Runs on mHandlerThread when the codec has rendered a frame into the SurfaceTexture; it sets
     * the flag and wakes awaitNewImage.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (VERBOSE)
            Log.d(TAG, "new frame available");
        synchronized (mFrameSyncObject) {
            // If the previous frame was not latched yet, updateTexImage will see only the newest
            // one.
            if (mFrameAvailable) {
                Log.d(TAG, "mFrameAvailable already set, frame could be dropped");
            }
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    /**
     * Submits the buffer filled by setInputBuffer with its recorded offset, size, timestamp and
     * flags. With no dequeued buffer it submits nothing and still returns MM_OK.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int queueInputBuffer() {
        if (!mCodecOpened) {
            return MM_DECODER_NOT_OPENED;
        }
        if (mInputBufferId >= 0) {
            try {
                mDecoder.queueInputBuffer(mInputBufferId, mInputBufferOffset, mInputBufferSize
                        , mInputBufferTimeUs, mInputBufferFlags);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.d(TAG, "AndroidMediaDecoder::queueInputBuffer---ERROR:" + e.toString());
                return MM_ERROR;
            }
        }

        // Resetting the index keeps a second call from queuing the same buffer twice.
        mInputBufferId = -1;
        return MM_OK;
    }

    /**
     * Returns the held output buffer to the codec. With render true the frame goes to the surface
     * and the method waits for it with awaitNewImage, returning that status (MM_EAGAIN after 33 ms
     * without a frame). With no held buffer it returns MM_OK without touching the codec.
     */
    public int releaeOutputBuffer(boolean render) {
        if (mOutputBufferId != INVALID_VALUE) {
            try {
                mDecoder.releaseOutputBuffer(mOutputBufferId, render);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.d(TAG, "AndroidMediaDecoder::releaseOutputBuffer---ERROR:" + e.toString());
                return MM_ERROR;
            }

            // Marking the index invalid before waiting makes a repeated call do nothing.
            mOutputBufferId = INVALID_VALUE;
            if (render) {
                return awaitNewImage();
            } else {
                return MM_OK;
            }
        }

        return MM_OK;
    }

    /**
     * Tears down what setup built, in order: the callback thread is stopped and joined, then the
     * Surface, the SurfaceTexture and the texture are released. Each step checks for null or zero
     * and clears its field, so a second call does nothing.
     */
    public void release() {
        if (mHandlerThread != null) {
            // join is attempted only when quit() reports that the looper was asked to stop.
            if (mHandlerThread.quit()) {
                try {
                    mHandlerThread.join();
                } catch (InterruptedException e) {
                    Log.e(TAG, "android decoder surface callback handle thread join failed");
                    e.printStackTrace();
                }
            }
            mHandlerThread = null;
        }

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        if (mCreateTexture[0] != 0) {
            Log.d(TAG, "glDeleteTextures " + mOutputTexture);
            GLES20.glDeleteTextures(1, mCreateTexture, 0);
            mCreateTexture[0] = 0;
            mOutputTexture = 0;
        }
    }

    /**
     * Copies the remaining bytes of buffer into the input buffer taken by dequeueInputBuffer and
     * records offset, size, timestamp and flags for queueInputBuffer. Call it only after
     * dequeueInputBuffer returned MM_OK, since mInputBuffer is null otherwise.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int setInputBuffer(ByteBuffer buffer, int inputBufferOffset, int inputBufferSize, long inputBufferTimeUs, int inputBufferFlags) {
        if (!mCodecOpened) {
            return MM_DECODER_NOT_OPENED;
        }
        mInputBuffer.clear();
        mInputBuffer.put(buffer);
        mInputBufferOffset = inputBufferOffset;
        mInputBufferSize = inputBufferSize;
        mInputBufferTimeUs = inputBufferTimeUs;
        mInputBufferFlags = inputBufferFlags;
        return MM_OK;
    }
}
