package com.renvozo.media.mtmvcore;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.RectF;
import android.support.annotation.Keep;

/**
 * Holds only static native configuration. The private constructor blocks instances, and the static
 * block runs once before any native method here is used.
 */
@Keep
public final class MTMVConfig {
    static {
        com.renvozo.flymedia.glx.utils.NativeLoader.load();
    }

    private MTMVConfig() {
    }

    /**
     * 获得 MV 渲染边界。注意该函数可能会返回空指针（当启动应用后第一次调用）
     *
     * @return 边界的 RectF 对象
     */
    public static native RectF GetMVShowRect();

    public static native void addMetaData(String key, String value);

    public static native String getMaterialPath();

    /**
     * 创建 MV 对象前，需设置 MTMVConfig 的 TS 路径与 TS 片段时长
     *
     * @param tsPath 全局 TS 目录
     */
    public static native void setVideoTSPath(String tsPath);

    public static native String getVideoTSPath();

    public static native void setAudioTSPath(String tsPath);

    public static native String getAudioTSPath();

    public static native void setTSSegmentDuration(float time);

    public static native float getTSSegmentDuration();

    public static native void setInjectLog(InjectLogCallback injectLogCallback);

    public static native void setContext(Context context);

    public static native void setAssetManager(AssetManager assetManager);

    public static native boolean registerEGLContext();

    public static native void setMaterialPath(String path);

    /**
     * 设置音频编码比特率
     */
    public static native void setAudioOutputBitrate(long bitsPerSecond);

    public static native long getAudioOutputBitrate();

    /**
     * 设置视频编码比特率，实际为VBV 算法中的 maximum bit rate
     * <p>
     * 额外说明：
     * 1、如果仅设置本函数
     * CBR 模式，VideoTargetBitrate 与 VBV Max Bitrate 均为该值；
     * VBR 模式，VideoTargetBitrate 固定为分辨率对应的码率，VBV Max Bitrate 为该值。
     * 2、如果同时调用了 setVideoVBVBitrateRange：
     * VideoTargetBitrate 为 Mnimum bit rate 与 Maximum bit rate 的平均值；
     * VBV Max Bitrate 为 Mnimum bit rate 与 Maximum bit rate 的最大值。
     */
    public static native void setVideoOutputBitrate(long bitsPerSecond);

    public static native long getVideoOutputBitrate();

    /**
     * 设置视频编码VBV 算法中的 mninimum bit rate
     * @see #setVideoOutputBitrate
     */
    public static native void setVideoVBVBitrateRange(int minimumBitsPerSecond, int maximumBitsPerSecond);

    /**
     * The VBV bounds are ints, so they top out at Integer.MAX_VALUE, about 2.1 Gbps, unlike the
     * long taken by setVideoOutputBitrate.
     */
    public static native int getVideoVBVMaxBitrate();

    public static native int getVideoVBVMinBitrate();

    /**
     * 设置视频编码 VBV 缓冲区的大小，实际为 buffer size 字段
     */
    public static native void setVideoVBVBufSize(int bitsPerSecond);

    public static native int getVideoVBVBufSize();

    public static native void setInjectLogLevel(int level);

    public static native void setLogLevel(int level);

    public static native void echoVersion();

    /**
     * 设置竖向 MV 的分辨率
     * <p>
     * 需要在读取 MV 目录之前调用
     */
    public static native void setMVSize(int width, int height);

    public static native int getMVSizeWidth();

    public static native int getMVSizeHeight();

    /**
     * 返回当前 MV 是否是竖向的
     */
    public static native boolean isVertical();

    public static native int getMVShortSide();

    /**
     * 视频码流复用
     *
     * @return 返回码 != 0 表示失败
     */
    public static native int fastMuxAudio(String videoPath, String audioPath, String outputPath, double startTime, double duration);

    public static native int getMaxDecoderSize();

    public static native void setMaxDecoderSize(int maxCount);

    public static native void setVideoOutputFrameRate(int fps);

    public static native int getVideoOutputFrameRate();

    public static native void setVideoCRF(float crf);

    public static native float getVideoCRF();

    /**
     * 设置视频编码的 GOP
     */
    public static native void setVideoGop(int gop);

    public static native int getVideoGop();

    public static native void setEnableMSAA(boolean enable);

    public static native boolean getEnableMSAA();

    public static native void setEnableMediaCodec(boolean enable);

    public static native boolean getEnableMediaCodec();

    public static native void setEnableCleanCodecPools(boolean enable);

    public static native boolean getEnableCleanCodecPools();

    public static native void setEnableCleanPlayerCachedFrame(boolean enable);

    public static native boolean getEnableCleanPlayerCachedFrame();

    public static native boolean getEnablePlugInVFX();

    public static native void setEnablePlugInVFX(boolean enable);

    /**
     * @return <br/>-255 file not found
     * <br/>-10000 Video timebase error
     * <br/>-200 [Open file Error]
     * <br/>-201 [No video stream]
     * <br/>-202 [OpenCodecFailed]
     */
    public static native int parseCompletenessAtFilePath(String filePath, long start, long duration);

    @FunctionalInterface
    @Keep
    public interface InjectLogCallback {
        void injectLogfunc(int level, String log);
    }
}
