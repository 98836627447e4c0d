/*
 * Decodes a video file frame by frame through VideoEditerAny and returns each frame in the YUV
 * layout chosen with setTargetYuv; it can also read raw compressed samples per track. Callers
 * construct it, set the target format, call start to open the file, fix the import size and
 * allocate buffers, then call doDecodeVideo and getYUVBuffer, or readSample and advance, with
 * seekTo as needed, and close with stop or release. The two direct buffers are reused on every
 * decode, so a buffer from getYUVBuffer is overwritten by the next call.
 */
package com.renvozo.media.editor;

import android.media.MediaCodecInfo;

import com.renvozo.utils.colors.YUVUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FFCodec {
    private final String mFilepath;
    private final int mHeight;
    private final int mWidth;
    /**
     * The output size starts as the input size and is replaced by the decoder's real size in
     * start.
     */
    private int mOutputWidth;
    private int mOutputHeight;
    private VideoEditerAny editerAny;
    private ByteBuffer mI420Buffer; //I420 YUV
    private ByteBuffer mTargetYUVBuffer;
    private ByteBuffer mFinalYUVBuffer;

    /**
     * Starts at 0, which matches no case in doDecodeVideo, so every decode returns -1 until a
     * handled format is set.
     */
    private int targetYuv;

    public FFCodec(int width, int height, String filter) {
        this.mWidth = width;
        this.mOutputWidth = width;
        this.mHeight = height;
        this.mOutputHeight = height;
        this.mFilepath = filter;
        editerAny = new VideoEditerAny();
    }

    public boolean start() {
        boolean boo = editerAny.open(mFilepath);
        if (boo) {
            // The shorter side is passed as the minimum size: 1280x720 and 720x1280 both pass 720,
            // and a square input passes its width.
            if (mWidth > mHeight) {
                boo = editerAny.setImportSizeMode(VideoEditerAny.MTVideoImportSizeMode.MT_IMPORT_MIN_SIZE_MULTIPLE_16,
                                                  mHeight);
            } else {
                boo = editerAny.setImportSizeMode(VideoEditerAny.MTVideoImportSizeMode.MT_IMPORT_MIN_SIZE_MULTIPLE_16,
                                                  mWidth);
            }

            if (boo) {
                // Both buffers get the decoder's output size, so the converted frame fits in the
                // target buffer.
                mI420Buffer = ByteBuffer.allocateDirect(editerAny.getOutputBufferSize());
                mI420Buffer.order(ByteOrder.LITTLE_ENDIAN);

                mTargetYUVBuffer = ByteBuffer.allocateDirect(editerAny.getOutputBufferSize());
                mTargetYUVBuffer.order(ByteOrder.LITTLE_ENDIAN);

                // The real size can differ from the requested one, and the YUV conversions below
                // use it.
                int[] outputSize = editerAny.getRealOutputSize();
                mOutputWidth = outputSize[0];
                mOutputHeight = outputSize[1];
            }
        }
        return boo;
    }

    public void stop() {
        editerAny.close();
    }

    public void release() {
        editerAny.close();
    }

    public boolean seekTo(long timeUs) {

        return editerAny.seekTo(timeUs);
    }

    public int doDecodeVideo() {
        ((Buffer) mI420Buffer).clear();
        ((Buffer) mTargetYUVBuffer).clear();
        // Decodes into the I420 buffer after both buffers are cleared. The casts to Buffer bind
        // clear and position to Buffer's methods, which keeps bytecode built on newer JDKs
        // runnable on older runtimes.
        int videoDecodeStatus = editerAny.decodeVideo(mI420Buffer);

        // Reset first, so a failed decode or conversion leaves getYUVBuffer returning null.
        mFinalYUVBuffer = null;
        if (videoDecodeStatus >= 0) {
            boolean boo = false;
            switch (targetYuv) {
                // Semi-planar targets get an I420 to NV12 copy in the target buffer.
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                    boo = YUVUtils.I4202NV12(mI420Buffer, mTargetYUVBuffer, mOutputWidth, mOutputHeight);
                    if (boo) {
                        mFinalYUVBuffer = mTargetYUVBuffer;
                    } else {
                        mFinalYUVBuffer = null;
                    }
                    break;
                // Planar targets use the decoded I420 buffer directly, with no copy.
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                    mFinalYUVBuffer = mI420Buffer;
                    boo = true;
                    break;
                // This value throws instead of returning -1, so callers see an exception.
                case 20:
                    throw new IllegalStateException("Has not support color format" + targetYuv);
                // These two values get an I420 to NV21 conversion.
                case 2130706688:
                case 39:
                    boo = YUVUtils.I4202NV21(mI420Buffer, mTargetYUVBuffer, mOutputWidth, mOutputHeight);
                    if (boo) {
                        mFinalYUVBuffer = mTargetYUVBuffer;
                    } else {
                        mFinalYUVBuffer = null;
                    }
                    break;
                default:
                    break;
            }
            // A successful conversion returns the decoder's non-negative status; a failed one, or
            // an unhandled format, returns -1.
            return boo ? videoDecodeStatus : -1;
        }

        return -1;
    }

    public int getVideoTrackIndex() {



        return editerAny.GetVideoTrackIndex();
    }

    public int getAudioTrackIndex() {

        return editerAny.GetAudioTrackIndex();
    }

    /**
     * Returns -3 after filling the holder from the video track, -2 when the current sample is on
     * another track (holder untouched), and -1 when the track index is negative. It does not move
     * to the next sample; advance does.
     */
    public int readSample(int videoIndex, SampleHolder anotherHolder) {
        int track = editerAny.GetSampleTrackIndex();
        if (track == videoIndex) {
            if (anotherHolder.data != null) {
                // Data is written at the holder's current position and the position is moved past
                // it, so reads append: position 100 plus a 40-byte sample leaves it at 140.
                int startPos = anotherHolder.data.position();
                anotherHolder.size = editerAny.readSample(anotherHolder.data, startPos);
                ((Buffer) anotherHolder.data).position(startPos + anotherHolder.size);
            } else {
                // With no data buffer, the size is 0 but the time and flags are still filled in.
                anotherHolder.size = 0;
            }
            long timestamp = editerAny.getSampleTime();
            anotherHolder.timeUs = timestamp;
            anotherHolder.flags = editerAny.getSampleFlags();
            return -3;
        } else if (track >= 0) {
        } else {
            return -1;
        }
        return -2;
    }

    public ByteBuffer getYUVBuffer() {

        return mFinalYUVBuffer;
    }

    public void advance() {
        editerAny.advance();
    }

    public void setTargetYuv(int targetYuv) {
        this.targetYuv = targetYuv;
    }
}
