/*
 * Defines the template for a media editor: each public method checks the open state, calls a
 * matching abstract do-hook that a subclass supplies, and turns the hook's int or boolean into a
 * plain success flag or a default value. open() sets the shared isOpened flag. Most queries and
 * edits read that flag and return 0, null or false, or only log a warning, when no file is open.
 * Hooks that fail by throwing are caught with a printed stack trace, so callers get false or the
 * default instead of an exception. Subclasses also supply audio resampling and file-level cut,
 * strip and convert operations that run without the open file.
 */
package com.renvozo.media.tools.editor;

import android.graphics.Bitmap;

import com.renvozo.media.tools.editor.utils.Preconditions;
import com.renvozo.media.tools.utils.debug.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * 用于处理视频及音频的抽象基类
 * 提供视频信息获取，视频裁剪。
 * *****视频与音频信息*****
 * 视频码率
 * 音频码率
 * 视频帧率
 * 视频时长
 */
public abstract class AbstractVideoEditor {

    /**
     * Sample format codes for initResample; the second group repeats the first five names with a P
     * suffix, each offset by five.
     */
    public static final int SAMPLE_FMT_U8 = 0;
    public static final int SAMPLE_FMT_S16 = 1;
    public static final int SAMPLE_FMT_S32 = 2;
    public static final int SAMPLE_FMT_FLT = 3;
    public static final int SAMPLE_FMT_DBL = 4;

    public static final int SAMPLE_FMT_U8P = 5;
    public static final int SAMPLE_FMT_S16P = 6;
    public static final int SAMPLE_FMT_S32P = 7;
    public static final int SAMPLE_FMT_FLTP = 8;
    public static final int SAMPLE_FMT_DBLP = 9;

    private static final String TAG = "f";
    /**
     * 视频编辑器多媒体操作事件的回调
     */
    public interface EditListener {
        /**
         * 在多媒体事件开始处理的时候呗调用
         *
         * @param abstractVideoEditor 视频编辑器
         */
        void onBegan(AbstractVideoEditor abstractVideoEditor);

        /**
         * 在多媒体事件处理进度发生变化时被调用
         *
         * @param abstractVideoEditor 视频编辑器
         * @param time   当前处理的视频时长
         * @param all    视频总长
         */
        void onProgress(AbstractVideoEditor abstractVideoEditor, double time, double all);


        /**
         * 多媒体事件处理成功时
         *
         * @param abstractVideoEditor 视频编辑器
         */
        void onEnded(AbstractVideoEditor abstractVideoEditor);


        /**
         * 多媒体事件处理被取消时被呗用
         *
         * @param abstractVideoEditor 视频编辑器
         */
        void onCanceled(AbstractVideoEditor abstractVideoEditor);
    }

    /**
     * 无编辑操作
     */
    public static final int REVERSE_NONE = 0;
    /**
     * 视频音频都编辑
     */
    public static final int REVERSE_MEDIA = 3;
    /**
     * 只编辑视频
     */
    public static final int REVERSE_VIDEO_ONLY = 2;
    /**
     * 只编辑音频
     */
    public static final int REVERSE_AUDIO_ONLY = 1;

    /**
     * Package-private codes named after the four EditListener callbacks.
     */
    static final int VIDEO_EDITER_PROGRESS_BEGAN = 1;
    static final int VIDEO_EDITER_PROGRESS_CHANGED = 2;
    static final int VIDEO_EDITER_PROGRESS_ENDED = 3;
    static final int VIDEO_EDITER_PROGRESS_CANCELED = 4;
    public final int AV_NORMAL = 0;
    public final int AV_SCALE_REGULAR = 1;
    public final int AV_SCALE_MAX = 2;
    protected long mFramePerSecond = 0;
    protected long mHlfFrameDelta = 0;
    /**
     * Filled by setGlobalWatermark; the initial capacity of 2 is only a sizing hint and does not
     * limit the list.
     */
    ArrayList<Watermark> watermarks = new ArrayList<>(2);
    public boolean hardwareExceptionFlag = false;
    /**
     * Video edit work status flag
     * 视频编辑是否正常
     */
    public boolean isWorkNormal;
    /**
     * Starts at -1 so that it differs from any real non-negative timestamp.
     */
    protected long mLastVideoPts = -1;
    protected float mOutFrameRate = 0;
    protected int mOutVideoRotate = 0;
    /**
     * The four fields below cache the last value read while a file was open; the getters return
     * the cached value when the editor is closed.
     */
    private long mAudioStreamDuration;
    private float mAverframeRate;
    private long mVideoStreamDuration;
    private float mRealframeRate;
    private EditListener listener;
    /**
     * Set only by open() from doOpen's result and cleared by close(); gates nearly every public
     * method here.
     */
    boolean isOpened = false;
    public int mode = 0;
    /**
     * Stays 0 until cutVideo receives a positive bitrate or setVideoOutputBitrate is called.
     */
    private long videoOutputBitrate;

    /**
     * Abort current video edit operation
     * 打断当前操作
     */
    public void abort() {
        // Unlike the query methods, abort fails loudly rather than returning a default.
        if (!isOpened) {
            throw new IllegalStateException("Please open file first, then abort");
        }
        doAbort();
    }

    /**
     * 添加合并用的音频文件，音量为原音量
     */
    public void addCombineAudioSourceFile(String filePath, boolean mix) {
        try {
            // Any Throwable from the hook is swallowed, so a failed add is visible only in the
            // stack trace.
            addCombineAudioSrcFile(filePath, mix, 1.0f);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 添加合并用的音频文件，并指定音量
     */
    public void addCombineAudioSourceFileWithVolume(String filePath, boolean mix, float volume) {
        try {
            addCombineAudioSrcFile(filePath, mix, volume);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 关闭视频编辑器（释放视频文件资源及self持有资源）
     */
    public void close() {
        // Safe to call repeatedly; the second call returns here without calling doClose again.
        if (!isOpened) {
            return;
        }
        doClose();
        isOpened = false;
    }

    /**
     * 合并视频与音频
     */
    public boolean combineMedia(String videoPath, String audioPath) {
        // Starts at -1 so that a hook that throws leaves the result false.
        int ret = -1;
        try {
            ret = doCombineMedia(videoPath, audioPath);
            if (ret < 0) {
                Logger.error("[" + TAG + "]JAVA combiner failed: " + ret);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return ret >= 0;
    }


    public boolean concatVideo(CutConfig cfg) {
        int ret = -1;
        try {
            // Runs without the isOpened check, so it works on paths carried in cfg.
            ret = doconcatVideo(cfg);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return ret >= 0;
    }


    /**
     * 视频裁剪
     */
    public boolean cutVideo(CutConfig cfg) {
        if (!isOpened) {
            Logger.warn(TAG, "video not opened(cutVideo)");
            return false;
        }
        // The bitrate and mode are stored before the output path is checked, so they persist even
        // when the method returns false.
        if (cfg.outputBitrate > 0) {
            videoOutputBitrate = cfg.outputBitrate;
        }
        setMode(cfg.getMode());
        if (cfg.outputPath == null) {
            return false;
        }

        boolean ret = false;
        try {
            ret = doCutVideo(cfg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }


    public boolean remuxStripMedia(CutConfig cfg) {
        int ret = -1;
        try {
            // Success here means exactly 0, while the other int hooks treat any value >= 0 as
            // success.
            ret = doremuxStripMedia(cfg.getSourcePath(), cfg.outputPath, cfg.stripMode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret == 0 ? true : false;
    }

    /**
     * 生成视频缩略图时间轴
     *
     * @param videoPath  视频地址
     * @param out        生成视频缩略图时间轴输出dir
     * @param timeValues 视频各缩略图时间数组
     * @return 是否生成成功
     */
    public boolean generateThumb(String videoPath, String out, double[] timeValues, int thumbWidth) {
        // No isOpened check and no try block, so any exception from the hook reaches the caller.
        return doGenerateThumb(videoPath, out, timeValues, thumbWidth) >= 0;
    }

    /**
     * 获取音频文件码率
     *
     * @return 获取音频文件码率
     */
    public long getAudioBitrate() {
        if (!isOpened) {
            return 0;
        }
        // The four checks below return 0 when closed, without a warning.
        return _getAudioBitrate();
    }

    /**
     * 获取音频文件的时长（有无效数据则无效）
     *
     * @return 获取音频文件的时长（有无效数据则无效）
     */
    public long getAudioStreamDuration() {
        // When closed, returns the value cached on the last open call, which is 0 if none has run
        // yet.
        if (!isOpened) {
            Logger.warn(TAG, "video not opened(getVideoHeight)");
        } else {
            mAudioStreamDuration = doGetAudioStreamDuration();
        }

        return mAudioStreamDuration;
    }

    /**
     * 获取视频的平均帧率
     *
     * @return 获取视频的平均帧率
     */
    public float getAverFrameRate() {
        if (!isOpened) {
            Logger.warn(TAG, "video not opened(getVideoHeight)");
        } else {
            mAverframeRate = doGetAverFramerate();
        }

        return mAverframeRate;
    }

    /**
     * 获取Codec名称
     *
     * @param streamIndex stream index
     * @return 获取Codec名称
     */
    public String getCodeName(int streamIndex) {
        String ret = null;
        if (isOpened) {
            ret = doGetCodecName(streamIndex);
        } else {
            Logger.warn(TAG, "Get codec name ,but video not opened");
        }
        return ret;
    }

    public float[] getConcatSegmentDuration() {
        // Delegates directly, with no open check.
        return doGetConcatSegmentDuration();
    }

    public EditListener getListener() {
        return listener;
    }

    public int getMode() {
        return mode;
    }

    public int getShowHeight() {
        if (!isOpened) {
            Logger.warn(TAG, "video not opened[getShowHeight]");
            return 0;
        }
        return doGetShowHeight();
    }

    /**
     * 获取显示宽度
     *
     * @return 获取显示宽度
     */
    public int getShowWidth() {
        if (!isOpened) {
            Logger.warn(TAG, "video not opened(getShowWidth())");
            return 0;
        }
        return doGetShowWidth();
    }

    public int getStreamNums() {
        if (!isOpened) {
            Logger.warn(TAG, "Get stream number ,but video not opened");
            return 0;
        }
        return doGetStreamNum();
    }

    /**
     * 获取指定seekpos 的帧图像
     */
    public Bitmap getVideoBitmap(float seekPos) {
        if (!isOpened) {
            Logger.warn(TAG, "Please open file first");
        }
        // The hook runs even when the file is not open; -1 for width and height is the same pair
        // the static frame helper in this package passes for "no size given".
        return doGetVideoFrame(seekPos, -1, -1);
    }

    public long getVideoBitrate() {
        if (!isOpened) {
            return 0;
        }
        return _getVideoBitrate();
    }

    /**
     * 获取视频时长
     *
     * @return 获取视频时长
     */
    public double getVideoDuration() {
        double duration = 0.0;
        if (!isOpened) {
            Logger.warn(TAG, "video not opened");
            return duration;
        }

        try {
            // A throwing hook leaves the duration at 0.0, which isAvailable treats as not
            // available.
            duration = doGetVideoDuration();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "duration " + duration);
        return duration;
    }

    /**
     * 获取视频高度
     *
     * @return 获取视频高度
     */
    public int getVideoHeight() {
        if (!isOpened) {
            Logger.warn(TAG, "video not opened(getVideoHeight)");
            return 0;
        }

        return doGetVideoHeight();
    }

    public long getVideoOutputBitrate() {
        return videoOutputBitrate;
    }

    /**
     * 获取视频旋转角度
     */
    public int getVideoRotation() {
        if (!isOpened) {
            Logger.warn(TAG, "video not opened(getVideoRotation)");
            return 0;
        }

        int rotation = 0;
        try {
            // Defaults to 0 degrees if the hook throws.
            rotation = doGetVideoRotation();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * 获取视频文件的时长（有无效数据则无效）
     *
     * @return 获取视频文件的时长（有无效数据则无效）
     */
    public long getVideoStreamDuration() {
        if (!isOpened) {
            Logger.warn(TAG, "video not opened(getVideoHeight)");
        } else {
            mVideoStreamDuration = doGetVideoStreamDuration();
        }

        return mVideoStreamDuration;
    }

    /**
     * Get video width
     * 获取视频宽度
     *
     * @return 获取视频宽度
     */
    public int getVideoWidth() {
        if (!isOpened) {
            Logger.warn(TAG, "video not opened [getVideoWidth()]");
            return 0;
        }
        return doGetVideoWidth();

    }

    /**
     * 检测实现是否被打断
     *
     * @return 检测实现是否被打断
     */
    public boolean isAborted() {
        return doIsAborted();
    }

    /**
     * 此视频文件是否有效
     *
     * @return 此视频文件是否有效
     */
    public boolean isAvailable() {
        // The && chain stops at the first failed check, so closed editors never reach the hooks.
        return isOpened && getVideoWidth() > 0 && getVideoHeight() > 0 && getVideoDuration() > 0;
    }

    /**
     * 打开视频文件
     *
     * @param path 视频文件地址
     * @return 返回true false
     */
    public boolean open(String path) {
        if (path == null) {
            return false;
        }
        // Reopening first releases the previous file through close().
        if (isOpened) {
            close();
        }
        File file = new File(path);
        // A missing file is rejected before the native open, and isOpened keeps whatever close()
        // left (false if a file had been open).
        if (!file.exists()) {
            return false;
        }

        try {
            // isOpened takes doOpen's result directly, so a false return leaves the editor closed.
            isOpened = doOpen(path);
        } catch (Throwable e) {
            e.printStackTrace();
            isOpened = false;
        }
        return isOpened;
    }

    /**
     * 对视频进行进行倒序播放
     *
     * @param cutConfig 倒序配置
     * @return true, false
     */

    public boolean reverseVideo(CutConfig cutConfig) {
        if (!isOpened) {
            Logger.warn(TAG, "video not opened[reverseVideo]");
            return false;
        }
        int ret = -1;
        try {
            ret = doReverseVideo(cutConfig);
            // Only exactly 0 sets isWorkNormal; a positive result still returns true but marks
            // work as not normal, and a throw leaves isWorkNormal unchanged.
            if (ret == 0) {
                isWorkNormal = true;
            } else {
                isWorkNormal = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret >= 0;
    }

    /**
     * 对视频进行进行倒序播放
     *
     * @param path 倒序输出文件输出路径
     * @return true, false
     */
    @Deprecated
    public boolean reverseVideo(String path, int reverseVideoMode) {
        int ret = -1;
        if (!isOpened) {
            Logger.warn(TAG, "video not opened[reverseVideo]");
            return false;
        }
        try {
            Logger.warn(TAG, path + "  doReverseVideo " + reverseVideoMode);
            // Same result mapping as the CutConfig overload above.
            ret = doReverseVideo(path, reverseVideoMode);
            if (ret == 0) {
                isWorkNormal = true;
            } else {
                isWorkNormal = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret >= 0;
    }

    /**
     * 设置全局水印
     *
     * @param bm       水印bitmap
     * @param x        水印x轴位置
     * @param y        水印y轴位置
     * @param scale    水印放大倍数
     * @param rotation 旋转角度
     */
    @Deprecated
    public void setGlobalWatermark(Bitmap bm, float x, float y, float scale, float rotation) {
        // Throws when no file is open, because the time range below needs the video duration.
        Preconditions.checkState(isOpened, "Set global watermark must be set after video open success~!");
        Watermark watermark = Watermark.create(bm, x, y, scale, rotation);
        // The watermark spans the whole clip, from 0 to the current video duration.
        watermark.setTimeRange(0.0, getVideoDuration());
        watermarks.add(watermark);
    }

    /**
     * 释放编辑器对象self持有的资源 (非视频文件资源）
     */
    public void release() {

    }

    /**
     * 设置多媒体编辑事件的回调
     *
     * @param listener 多媒体编辑事件的回调
     */
    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setVideoOutputBitrate(int outputBitrate) {
        videoOutputBitrate = outputBitrate;
    }

    /**
     * No-op in the base class.
     */
    public void setNeedFillAudioTrack(boolean needFill) {
    }

    /**
     * 获取指定seekpos 的帧图像
     *
     * @param seekPos        视频seek 时间点
     * @param specifiedWidth 需要的图片宽度
     * @param specifiedHeight 需要的图片高度
     *
     * @return 图片Bitmap
     */
    public Bitmap getVideoBitmap(float seekPos,int specifiedWidth, int specifiedHeight) {
        if (!isOpened) {
            Logger.warn(TAG, "Please open file first");
        }
        // Passes the caller's size straight through; the other overload uses -1 for both.
        return doGetVideoFrame(seekPos,specifiedWidth,specifiedHeight);
    }

    protected abstract int addConcatVideo(String videoPath);

    protected abstract void addCombineAudioSrcFile(String filePath, boolean mix, float volume);

    public abstract void abortCombineMedia();

    protected abstract void doAbort();

    protected abstract void doClose();

    protected abstract boolean doCutVideo(CutConfig cutConfig) throws Exception;

    protected abstract int doCombineMedia(String videoFilePath, String audioFilePath);


    protected abstract int doconcatVideo(CutConfig cutConfig);

    protected abstract int doGenerateThumb(String videoPath, String outputDir, double[] ts, int thumbWidth);

    protected abstract long doGetAudioStreamDuration();


    protected abstract float doGetAverFramerate();

    protected abstract String doGetCodecName(int streamIndex);

    protected abstract int doGetStreamNum();

    protected abstract float[] doGetConcatSegmentDuration();

    protected abstract int doGetShowHeight();

    protected abstract int doGetShowWidth();

    protected abstract double doGetVideoDuration();

    protected abstract int doGetVideoHeight();

    protected abstract int doGetVideoRotation();

    protected abstract long doGetVideoStreamDuration();

    protected abstract int doGetVideoWidth();

    protected abstract boolean doIsAborted();

    protected abstract boolean doOpen(String path);

    /**
     * Callers read 0 as normal success, other non-negative values as success with a warning state,
     * and negatives as failure.
     */
    protected abstract int doReverseVideo(String output, int mode);

    protected abstract int doReverseVideo(CutConfig cutConfig);

    /**
     * remuxStripMedia passes the source path, the output path and cfg.stripMode in that order.
     */
    protected abstract int doremuxStripMedia(String input1, String input2, int flag);

    protected abstract long _getAudioBitrate();

    protected abstract long _getVideoBitrate();

    protected abstract Bitmap doGetVideoFrame(float seekPos, int specifiedWidth, int specifiedHeight);

    public abstract int getVideoRGBAFrameSize();

    /**
     * 根据下一次输入的大小计算 resample() 的输出缓冲区大小
     *
     * @param nextInputSize input  size of next  presentation  frame
     * @return output buf size
     */
    public abstract int getNextResampleOutBufferSizeWithNextInputSize(int nextInputSize);

    public abstract int getNextResampleOutBufferSizeWithNextInputSamples(int nextInputSamples);

    public abstract void initResample(int inputSampleRate, int outputSampleRate, int inputChannel, int outputChannel, int inputFormat, int outputFormat);

    /**
     * @return Audio  stream  avdata  resample
     */
    public abstract int resample(byte[] data, int insize, byte[] outdata, int[] valid_sample);

    public abstract byte[] resample(byte[] data, int insize, int[] valid_sample);

    public abstract int stripVideo(String in, String out, float startTimeMs, float endtimeMs);

    public abstract int cutVideo(String in, String out, float startTimeMs, float endtimeMs);

    public abstract int convertAudio(String in, String out, int extype, int sampleRate, int nChannel);

}
