package com.renvozo.media.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.renvozo.media.editor.av.AndroidMuxer;
import com.renvozo.media.editor.av.FFmpegMuxer;
import com.renvozo.media.editor.av.Muxer;
import com.renvozo.media.editor.av.Muxer.FORMAT;
import com.renvozo.media.editor.uitls.MediaCodecSupportHelper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This class wraps up the core components used for video encoding.
 * Frames are fed either to the input surface or as raw buffers, and the encoded
 * output is written to a muxer.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class VideoEncoderCore {

    private static final String TAG = "VideoEncoderCore";
    private static final boolean VERBOSE = false;

    private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video Coding
    private static final int FRAME_RATE = 22;               // 22fps
    /**
     * With FRAME_RATE at 22, this asks for a key frame about every 22 frames.
     */
    private static final int IFRAME_INTERVAL = 1;           // 1 second between I-frames

    private android.media.MediaFormat mVideoMediaFormat;
    private Muxer mMuxer;
    private MediaCodec mEncoder;
    private MediaCodec.BufferInfo mBufferInfo;

    private int mVideoTrackIndex = -1;
    private int mAudioTrackIndex = -1;
    private boolean mMuxerStarted;
    MediaCodecSupportHelper.MediaCodecConfigs mediaCodecConfigs;
    private Surface mInputSurface;

    /**
     * Configures encoder and muxer state, and prepares the input Surface when hardware input is supported.
     *
     * @param width           video width
     * @param height          video height
     * @param bitRate         video bit rate
     * @param outputFile      file the muxer writes to
     * @param orientationHint orientation hint passed to the muxer below API 21
     */
    public VideoEncoderCore(Context context, int width, int height, int bitRate,
                            File outputFile, int orientationHint) throws IOException {

        //找配置
        int colorFormat;
        MediaCodecSupportHelper mediaCodecSupportHelper = new MediaCodecSupportHelper(context);

        // Encoder settings are looked up per device model first, so the codec list is only probed
        // when the helper has no entry for this model.
        mediaCodecConfigs = mediaCodecSupportHelper.searchConfigWithDeviceName(Build.MODEL);
        if (mediaCodecConfigs == null) {
            colorFormat = findSupportColorFormat();
            if (colorFormat != 0) {
                mediaCodecConfigs = MediaCodecSupportHelper.MediaCodecConfigs.createWithColorFormat(Build.MODEL, colorFormat);
                // Stores the probed format, so later runs on the same model reuse it without
                // probing again.
                mediaCodecSupportHelper.insert(mediaCodecConfigs);
            }
        } else {
            colorFormat = mediaCodecConfigs.colorFormat;

        }
        // The helper is closed before the possible throw below, so a failed lookup does not leave
        // it open.
        mediaCodecSupportHelper.close();
        // A non-zero color format means mediaCodecConfigs was set on one of the two paths above.
        // Every later use of mediaCodecConfigs depends on this check.
        if (colorFormat == 0) {
            throw new IllegalStateException("no supported color format");
        }

        mBufferInfo = new MediaCodec.BufferInfo();
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);

        // Set some properties.  Failing to specify some of these can cause the MediaCodec
        // configure() call to throw an unhelpful exception.

        mVideoMediaFormat = android.media.MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        mVideoMediaFormat.setInteger(android.media.MediaFormat.KEY_BIT_RATE, bitRate);
        mVideoMediaFormat.setInteger(android.media.MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        mVideoMediaFormat.setInteger(android.media.MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        // In surface mode, frames come from the input Surface rather than from raw buffers, so the
        // probed YUV format is only used for buffer input.
        if (mediaCodecConfigs.hardwareDecodeSupport) {
            mVideoMediaFormat.setInteger(android.media.MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        } else {
            mVideoMediaFormat.setInteger(android.media.MediaFormat.KEY_COLOR_FORMAT,
                    colorFormat);
        }

        // Configure the encoder with our format, and get a Surface for input when supported.
        mEncoder.configure(mVideoMediaFormat, null, null, android.media.MediaCodec.CONFIGURE_FLAG_ENCODE);

        // createInputSurface must come after configure and before start. Outside this condition
        // mInputSurface stays null, and getInputSurface returns null.
        if (mediaCodecConfigs.hardwareDecodeSupport && android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mInputSurface = mEncoder.createInputSurface();
        }
        mEncoder.start();

        // Create the muxer.  We can't add the video track here, because our MediaFormat
        // lacks the codec-specific data.  That can only be obtained from the encoder
        // after it has started processing data.

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API 18 and later use AndroidMuxer. Older releases fall back to FFmpegMuxer.
            mMuxer = AndroidMuxer.create(outputFile.getPath(), FORMAT.MPEG4);
        } else {
            mMuxer = FFmpegMuxer.create(outputFile.getPath(), FORMAT.MPEG4);
        }
        // The orientation hint is only passed to the muxer below API 21.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            mMuxer.setOrientationHint(orientationHint);
        }

        mVideoTrackIndex = -1;
        mMuxerStarted = false;
    }

    /**
     * Returns the first known color format supported by the first H.264 encoder, or 0 if none.
     */
    private int findSupportColorFormat() {
        // find the first encoder for the format.
        MediaCodecInfo videoCodecInfo = null;
        int numCodecs = MediaCodecList.getCodecCount();
        // Only the first encoder that lists video/avc is examined, even if none of its color
        // formats is accepted below.
        for (int i = 0; i < numCodecs && videoCodecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            boolean match = false;
            String[] types = info.getSupportedTypes();
            for (int j = 0; j < types.length && !match; j++) {
                if (types[j].equals(MIME_TYPE)) {
                    match = true;
                }
            }
            if (!match) {
                continue;
            }
            videoCodecInfo = info;
        }
        Log.d(TAG, "Found " + videoCodecInfo.getName() + " supporting " + MIME_TYPE);
        // Find a color profile that the codec supports
        MediaCodecInfo.CodecCapabilities capabilities =
                videoCodecInfo.getCapabilitiesForType(MIME_TYPE);
        int colorFormatChoose = 0;
        // Keeps the first accepted YUV420 format in the codec's own listing order. Returns 0 if
        // none of the listed formats is accepted.
        for (int j = 0; j < capabilities.colorFormats.length && colorFormatChoose == 0; j++) {
            int colorFormat = capabilities.colorFormats[j];
            switch (colorFormat) {
                case android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                case android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                case android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                case android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                case android.media.MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                    colorFormatChoose = colorFormat;
                    break;
                default:
                    Log.d(TAG, "Skipping unsupported color format " + colorFormat);
                    break;
            }
        }
        return colorFormatChoose;
    }

    public int getAudioTrackIndex() {
        return mAudioTrackIndex;
    }

    /**
     * A null format leaves mAudioTrackIndex at -1, and writeAudio then drops all audio.
     */
    public void addAudioTrack(android.media.MediaFormat format) {
        if (format != null) {
            mAudioTrackIndex = mMuxer.addTrack(format);
        }
    }

    /**
     * Returns the encoder's input surface.
     * 返回 编码用的surface
     */
    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * Releases encoder resources.
     */
    public void release() {
        // Fields are set to null after release, so a second call does nothing.
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mMuxer != null) {
            mMuxer.forceStop();
            mMuxer.release();
            mMuxer = null;
        }
    }

    /**
     * 送入raw数据
     *
     * @param raw                raw frame data
     * @param presentationTimeUs presentation time in microseconds
     */
    public void feedInputBuffer(ByteBuffer raw, long presentationTimeUs) {
        // Get input buffer index

        ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();
        // The -1 timeout blocks until a buffer is free. The retry loop uses a 10 µs timeout.
        int inputBufferIndex = mEncoder.dequeueInputBuffer(-1);
        while (inputBufferIndex < 0) {
            Log.e(TAG, "No buffer can feed !!!!!!!");
            inputBufferIndex = mEncoder.dequeueInputBuffer(10);
        }
        ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
        // The whole capacity of raw is queued, not just its remaining bytes. The caller must size
        // raw to exactly one frame. A frame larger than the codec buffer throws.
        int sampleSize = raw.capacity();
        if (sampleSize > inputBuffer.capacity()) {

            throw new IllegalStateException("Buffer no enough");
        }
        // Rewinding makes put copy from byte 0 whatever position the caller left behind.
        raw.rewind();
        inputBuffer.clear();
        inputBuffer.put(raw);
        inputBuffer.rewind();
        mEncoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, 0);
    }

    /**
     * Extracts all pending data from the encoder.
     * <p>
     * If endOfStream is not set, this returns when there is no more data to drain.  If it
     * is set, we send EOS to the encoder, and then iterate until we see EOS on the output
     * or the muxer has not started.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void drainEncoder(boolean endOfStream) {

        if (endOfStream) {
            // Buffer input ends with an empty buffer flagged END_OF_STREAM. Surface input must use
            // signalEndOfInputStream instead.
            if (!mediaCodecConfigs.hardwareDecodeSupport) {
                int inputBufferIndex = mEncoder.dequeueInputBuffer(-1);
                while (inputBufferIndex < 0) {
                    inputBufferIndex = mEncoder.dequeueInputBuffer(30);
                }
                mEncoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

            } else {
                mEncoder.signalEndOfInputStream();
            }
        }

        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        while (true) {
            // A timeout of 0 never blocks. Without endOfStream the loop returns as soon as no
            // output is pending. With endOfStream it keeps polling until the end-of-stream flag
            // appears.
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);
            if (encoderStatus == android.media.MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                } else {
                    // mBufferInfo still holds the flags of the last buffer dequeued, so this sees
                    // an end-of-stream flag from an earlier pass.
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                    // not expected for an encoder
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                        break;      // out of while
                    }

                }
            } else if (encoderStatus == android.media.MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == android.media.MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (mMuxerStarted) {
                    // The output format may only change once, before the muxer starts. A second
                    // change throws.
                    throw new RuntimeException("format changed twice");
                }
                android.media.MediaFormat newFormat = mEncoder.getOutputFormat();
                Log.d(TAG, "encoder output format changed: " + newFormat);
                //已有视频轨索引 说明已经add了video track
                if (mVideoTrackIndex != -1) {
                    throw new RuntimeException("Video Track add twice");
                }
                // The output format carries the codec-specific data, so the video track is only
                // added here and not in the constructor.
                mVideoTrackIndex = mMuxer.addTrack(newFormat);
                // The muxer reports whether it has started. Video samples are only written once it
                // has.
                mMuxerStarted = mMuxer.isStarted();

            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
                // let's ignore it
                continue;
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                //按照顺序  第一个应该是 视频 sps,pps frame
                // It's usually necessary to adjust the ByteBuffer values to match BufferInfo.
                if ((mBufferInfo.flags & android.media.MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {

                    if (!mMuxerStarted && mVideoTrackIndex == -1) {

                        mVideoTrackIndex = mMuxer.addTrack(mVideoMediaFormat);
                    }
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mEncoder,
                            mVideoTrackIndex, encoderStatus, encodedData, mBufferInfo);
                    mMuxerStarted = mMuxer.isStarted();
                    Log.d(TAG, "get frame buffer size " + mBufferInfo.size);
                    // Zeroing size stops the write below from sending the config buffer a second
                    // time.
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {
                    // An ordinary frame that arrives before the muxer has started throws.
                    if (!mMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // adjust the ByteBuffer values to match BufferInfo (not needed?)
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mEncoder, mVideoTrackIndex,
                            encoderStatus, encodedData, mBufferInfo);
                }

                if ((mBufferInfo.flags & android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // Not expected for an encoder
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                        break;      // out of while
                    } else {
                        break;      // out of while
                    }
                }
                // At end of stream with the muxer never started, this stops polling instead of
                // looping forever.
                if (!mMuxerStarted && endOfStream) {
                    break;
                }
            }
        }
    }

    public void writeAudio(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
        // Audio is dropped silently when the data is missing or no audio track was added.
        if (encodedData == null || bufferInfo == null || mAudioTrackIndex == -1) {
            Log.e(TAG, "Some audio config fail!");
            return;
        }
        // Audio buffers do not come from this class's encoder, so null and index 0 are passed in
        // their place.
        mMuxer.writeSampleData(null, mAudioTrackIndex,
                0, encodedData, bufferInfo);

    }

    public boolean isStarted() {
        return mMuxerStarted;
    }

    /**
     * mediaCodecConfigs is always non-null after construction, because the constructor throws
     * otherwise.
     */
    public int getColorFormatReal() {
        return mediaCodecConfigs.colorFormatReal;
    }

    public boolean getInvert() {
        return mediaCodecConfigs.invert;
    }

    public boolean getHardwareDecodeSupport() {
        return mediaCodecConfigs.hardwareDecodeSupport;
    }
}
