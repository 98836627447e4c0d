/*
 * Routes the abstract editor's operations to one MediaFilter, after the static initializer loads
 * the library through NativeLibraryLoader. doOpen initializes the filter, opens a source file and
 * copies its sizes, rotation, bitrates and stream durations into fields that the getters later
 * return. Cut and reverse runs first copy a CutConfig's settings into the filter through
 * outParameterAssm and then call process. Combine, concat, thumbnail, remux and strip calls each
 * pass a handle from MediaFilter.createUserInfo(this). Watermark bitmaps and combine scratch files
 * go under the external cache directory taken at construction, and audio resampling calls are
 * forwarded to the same filter.
 */
package com.renvozo.media.tools.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import com.renvozo.media.tools.NativeLibraryLoader;
import com.renvozo.media.tools.filter.MediaFilter;
import com.renvozo.media.tools.utils.debug.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * Keep stops shrinking tools from removing or renaming this class, so lookups by name still find
 * it.
 */
@Keep
public class VideoFilterEdit extends AbstractVideoEditor {
    private static final String TAG = "VideoFilterEdit";
    private static final Handler sHandler;
    /**
     * Static, so it is shared by every instance; while it is true, postInfo drops every event.
     */
    private static boolean noNotifyInfo;
    /**
     * May be null when external storage is unavailable; addWatermark and doCombineMedia throw
     * IllegalStateException when it is null or not a directory.
     */
    private final File mCacheDir;
    private long mAudioBitrate;
    private long mAudioStreamDuration;
    /**
     * Set from the filter's open result in doOpen and cleared by doClose; doCutVideo and the path
     * form of doReverseVideo refuse to run while it is false.
     */
    private boolean isOpened = false;
    private MediaFilter mediaFilter = new MediaFilter();
    /**
     * These fields and the sizes, rotation, bitrates and stream durations below are copied by
     * doOpen right after a successful open and are returned as is by the getters; a later failed
     * open leaves the previous file's values in place.
     */
    private int mShowWidth;
    private int mShowHeight;
    private int mRotation;
    /**
     * Counter that gives each saved watermark bitmap its own cache file name, e.g. watermark_0.png
     * then watermark_1.png; nothing here resets it.
     */
    private int mWatermarkNum = 0;
    private int mVideoWidth;
    private int mVideoHeight;
    private long mVideoBitrate;
    private long mVideoStreamDuration;

    static {
        NativeLibraryLoader.load();
        noNotifyInfo = false;
        // Created once when the class loads and tied to the main thread's looper, so anything
        // posted to it runs on the UI thread.
        sHandler = new Handler(Looper.getMainLooper());
    }

    public VideoFilterEdit(Context context) {
        mCacheDir = context.getExternalCacheDir();
    }

    /**
     * Copies each set field of config into mediaFilter, treating zero or negative values as unset,
     * and writes the resolved duration back into config; doCutVideo calls it after setOutputFile
     * and before process.
     */
    private void outParameterAssm(CutConfig config) {
        // Zero passes here, unlike target and scale sizes, which both need positive values.
        if (config.outWidth >= 0 && config.outHeight >= 0) {
            mediaFilter.setOutputSize(config.outWidth, config.outHeight);
        }

        if (config.targetWidth > 0 && config.targetHeight > 0) {
            mediaFilter.setTargetSize(config.targetWidth, config.targetHeight);
        }

        // A positive audio duration switches the filter to mode 2 and applies the audio window.
        if (config.audioDuration > 0f) {
            mediaFilter.setMode(2);
            mediaFilter.setAudioRange(config.audioStart, config.audioDuration);
        }

        if (config.scaleWidth > 0 && config.scaleHeight > 0) {
            mediaFilter.setScaleSize(config.scaleWidth, config.scaleHeight);
        }

        // An unset duration falls back to the whole video
        if (config.duration <= 0.0 || config.duration == Double.MAX_VALUE) {
            // For example, a duration of 0 on a 12.5 second source becomes 12.5, which also
            // changes the caller's config object.
            config.duration = mediaFilter.getVideoDuration();
        }

        // A negative startTime skips this call, so no start and duration are set from this config.
        if (config.startTime >= 0.0 && config.duration > 0.0) {
            mediaFilter.setStartAndDuration((float) config.startTime, (float) config.duration);
        }

        // Any positive mode or size turns on the file watermark from getWatermarkPath; an
        // extraWatermark is applied after it with the same mode and size.
        if (config.watermarkMode > 0 || config.watermarkWidth > 0 || config.watermarkHeight > 0) {
            mediaFilter.setWatermark(config.getWatermarkPath(), config.watermarkMode, config.watermarkWidth, config.watermarkHeight);
        }

        if (config.extraWatermark != null) {
            mediaFilter.setWatermark(config.extraWatermark, config.watermarkMode, config.watermarkWidth, config.watermarkHeight);
        }

        if (config.audioStart >= 0 && config.audioDuration > 0) {
            mediaFilter.setMode(2);
            mediaFilter.setAudioRange(config.audioStart, config.audioDuration);
        }

        // A positive size mode resets the scale size to 0 by 0, replacing any scale size set
        // above, so size mode takes precedence.
        if (config.getSizeMode() > 0) {
            mediaFilter.setSizeMode(config.getSizeMode());
            mediaFilter.setScaleSize(0, 0);
        }

        if (config.getSpeed() > 0.0) {
            mediaFilter.setSpeed(config.getSpeed());
        }

        // Each bitmap watermark is saved to the cache and registered through addWatermark, so a
        // null or non-directory cache dir throws from here.
        for (CutConfig.WatermarkConfig watermarkConfig : config.watermarks) {
            addWatermark(watermarkConfig.bitmap, watermarkConfig.x, watermarkConfig.y, watermarkConfig.width,
                    watermarkConfig.height, watermarkConfig.start, watermarkConfig.duration);
        }
    }

    /**
     * Deletes files and directories recursively, including the one passed in.
     */
    private void removeFile(File file) {
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            // 如果文件不是文件，则为文件夹
            File fileList[] = file.listFiles();

            // 如果文件列表为null，或者size大小为0，则返回
            if (fileList == null || fileList.length == 0) {
                file.delete();
                return;
            }

            // 递归删除文件夹下的所有文件(包括子目录)
            for (File aFileList : fileList) {
                removeFile(aFileList);
            }
            // The directory is deleted only after its children, because delete fails on a
            // directory that still has entries.
            file.delete();
        }
    }

    @Override
    protected long _getAudioBitrate() {
        return mAudioBitrate;
    }

    @Override
    protected long _getVideoBitrate() {
        return mVideoBitrate;
    }

    @Override
    public void abortCombineMedia() {
        mediaFilter.abortCombineMedia();
    }

    @Override
    protected void addCombineAudioSrcFile(String audioSrcPath, boolean bLoop, float dbVolumeScale) {
        // A null path is logged and dropped, so nothing is added to the combine.
        if (audioSrcPath == null) {
            Logger.error("[VideoFilterEdit]audio source file name is null");
            return;
        }

        mediaFilter.addCombineAudioSource(audioSrcPath, bLoop, dbVolumeScale);
    }

    @Override
    protected int addConcatVideo(String concatFile) {
        if (concatFile == null) {
            Logger.error("[VideoFilterEdit]file name  null");
            return -1;
        }
        mediaFilter.addConcatFile(concatFile);
        return 0;
    }

    /**
     * Saves the bitmap as a PNG at quality 100 in the cache directory and registers that file with
     * the filter, truncating position and size to ints and the time range to floats, e.g. x 10.7
     * becomes 10.
     */
    public void addWatermark(Bitmap WatermarkBitmap, float x, float y, float w, float h, double start, double duration) {
        if (null == WatermarkBitmap) {
            Logger.error("[VideoFilterEdit]WatermarkFile bitmap is null");
            return;
        }
        final String fileName;
        // The cache directory must exist; otherwise this throws instead of dropping the watermark.
        if (mCacheDir != null && mCacheDir.isDirectory()) {
            fileName = "watermark_" + String.valueOf(mWatermarkNum) + ".png";
            mWatermarkNum++;
        } else {
            throw new IllegalStateException("Water mark try to use cache dir but it can use for now.");
        }
        File WatermarkFile = new File(mCacheDir, fileName);
        // Built from the directory's path and the file name, so it names the same file as
        // WatermarkFile.
        String WatermarkFilePath = mCacheDir + "/" + fileName;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(WatermarkFilePath);
            WatermarkBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Closing here flushes the PNG before the exists check below; the finally block closes
            // again for the failure path.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure partway through removes the partial file, so the exists check below skips
            // registration.
            WatermarkFile.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        Logger.debug("[VideoFilterEdit]WatermarkFile  " + WatermarkFilePath + " x:" + x + "y:" + y + "w:" + w + "h:" + h + "start:" + start + "duration " + duration);
        // A failed write deletes the file, so the watermark is registered only if a file was
        // actually produced.
        if (WatermarkFile.exists()) {
            mediaFilter.addWatermarkFile(WatermarkFilePath, (int) x, (int) y, (int) w, (int) h, (float) start, (float) duration);
        }
    }

    @Override
    public int convertAudio(String srcFile, String dstFile, int sampleRate, int sampleFormate, int channelLayout) {
        // -99 marks the no-filter case, apart from any code the filter itself returns.
        if (null != mediaFilter) {
            return mediaFilter.convertAudio(srcFile, dstFile, sampleRate, sampleFormate, channelLayout);
        }
        return -99;
    }

    @Override
    public int cutVideo(String in, String out, float start, float end) {
        if (null != mediaFilter) {
            return mediaFilter.cutVideo(in, out, start, end);
        }
        return -99;
    }

    @Override
    protected void doAbort() {
        // Not being open is only logged; the abort still goes to the filter.
        if (!isOpened) {
            Logger.error("[VideoFilterEdit]video not opened, abort");
        }

        mediaFilter.abort();
    }

    @Override
    protected void doClose() {
        if (!isOpened) {
            Logger.error("[VideoFilterEdit]Cut video err, open file first!");
            return;
        }
        mediaFilter.close();
        Logger.info("[VideoFilterEdit]video close");
        isOpened = false;
    }

    @Override
    protected int doCombineMedia(String videoSrcFile, String out) {
        // The handle is created before the cache check, so it exists even when the method then
        // throws.
        long userInfo = MediaFilter.createUserInfo(this);

        if (mCacheDir == null || !mCacheDir.isDirectory()) {
            throw new IllegalStateException("doCombineMedia try to use cache dir but it can use for now.");
        }
        // Named mmts followed by the current time in milliseconds, so successive calls normally
        // get different directories.
        File mergeSourceStorePath = new File(mCacheDir, "mmts" + System.currentTimeMillis());
        removeFile(mergeSourceStorePath);
        // A same-named directory is removed by removeFile first; one that could not be removed is
        // reused as is.
        if (!mergeSourceStorePath.exists()) {
            if (!mergeSourceStorePath.mkdirs()) {
                Logger.error("[VideoFilterEdit]make temp file dir failed");
                return -1;
            }
        }
        String path_dir = mergeSourceStorePath.getAbsolutePath() + File.separator;
        // The filter's result is returned unchanged after the cleanup below, whether it succeeded
        // or failed.
        int iResult = mediaFilter.combineMedia(videoSrcFile, out, path_dir, userInfo);
        // This clears the files the native combine left behind, along with the directory tree.
        removeFile(mergeSourceStorePath);
        return iResult;
    }

    @Override
    protected boolean doCutVideo(CutConfig config) {
        if (!isOpened) {
            Logger.error("[VideoFilterEdit]Cut video err, open file first!");
            return false;
        }
        boolean bRet = false;
        String outputFile = config.outputPath;
        Logger.error("[VideoFilterEdit]Set out file name: " + outputFile);
        mediaFilter.setOutputBitrate(config.outputBitrate);

        if (mediaFilter.setOutputFile(outputFile) < 0) {
            Logger.error("[VideoFilterEdit]Open out file err!");
            return false;
        }

        int iRet = 0;
        outParameterAssm(config);

        iRet = mediaFilter.process();

        if (iRet == 0) {// success;
            bRet = true;
        } else {
            bRet = false;
        }
        return bRet;
    }

    @Override
    protected int doGenerateThumb(String VideoFilePath, String ImageFilePath, double[] dPosition, int iPosition) {
        long userinfo = MediaFilter.createUserInfo(this);
        return mediaFilter.generateThumb(VideoFilePath, ImageFilePath, dPosition, iPosition, userinfo);
    }

    @Override
    protected long doGetAudioStreamDuration() {
        return mAudioStreamDuration;
    }

    @Override
    protected float doGetAverFramerate() {
        return mediaFilter.getAverageFramerate();
    }

    @Override
    protected String doGetCodecName(int streamIndex) {
        return mediaFilter.getCodecName(streamIndex);
    }

    @Override
    protected float[] doGetConcatSegmentDuration() {
        return mediaFilter.getConcatSegmentDuration();
    }

    @Override
    protected int doGetShowHeight() {
        return mShowHeight;
    }

    @Override
    protected int doGetShowWidth() {
        return mShowWidth;
    }

    @Override
    protected int doGetStreamNum() {
        return mediaFilter.getStreamNum();
    }

    @Override
    protected double doGetVideoDuration() {
        return mediaFilter.getVideoDuration();
    }

    @Override
    protected Bitmap doGetVideoFrame(float time, int w, int h) {
        int size;
        int[] width = new int[1];
        int[] height = new int[1];
        if (w > 0 && h > 0) {
            size = w * h * 4;
        } else {
            size = mediaFilter.getVideoRGBAFrameSize(width, height);
            if (size <= 0) {
                Logger.error("[VideoFilterEdit]size is < 0");
                return null;
            }
            w = width[0];
            h = height[0];
        }
        ByteBuffer bb = ByteBuffer.allocateDirect(size);
        Logger.info("[VideoFilterEdit]w " + w + "h " + h + " size " + size);
        int iRet = mediaFilter.getVideoFrame(time, bb, w, h);
        Bitmap BMP;

        if (iRet < 0) {
            Logger.error("[VideoFilterEdit]Get frame data 2 Bimap null");
            return null;
        } else {
            // ARGB_8888 also uses 4 bytes per pixel, so the buffer size matches the bitmap's pixel
            // data.
            BMP = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
            BMP.copyPixelsFromBuffer(bb);
            return BMP;
        }
    }

    @Override
    protected int doGetVideoHeight() {
        return mVideoHeight;
    }

    @Override
    protected int doGetVideoRotation() {
        return mRotation;
    }

    @Override
    protected long doGetVideoStreamDuration() {
        return mVideoStreamDuration;
    }

    @Override
    protected int doGetVideoWidth() {
        return mVideoWidth;
    }

    @Override
    protected boolean doIsAborted() {
        return false;
    }

    @Override
    protected boolean doOpen(String VideoFilePath) {
        if (isOpened) {
            mediaFilter.close();
            isOpened = false;
        }

        Logger.debug("[VideoFilterEdit]init");

        long userinfo = MediaFilter.createUserInfo(this);
        mediaFilter.init();

        File file = new File(VideoFilePath);
        if (!file.exists()) {
            // isOpened is false here, since it was cleared above or was never set.
            return isOpened;
        }
        try {
            isOpened = mediaFilter.open(VideoFilePath, userinfo);
            if (isOpened) {
                mVideoWidth = mediaFilter.getVideoWidth();
                mVideoHeight = mediaFilter.getVideoHeight();
                mShowWidth = mediaFilter.getShowWidth();
                mShowHeight = mediaFilter.getShowHeight();
                mRotation = mediaFilter.getVideoRotation();
                mVideoBitrate = mediaFilter.getVideoBitrate();
                mAudioBitrate = mediaFilter.getAudioBitrate();
                mVideoStreamDuration = mediaFilter.getVideoStreamDuration();
                mAudioStreamDuration = mediaFilter.getAudioStreamDuration();
                Logger.debug("[VideoFilterEdit]mVideoWidth " + mVideoWidth + " mVideoHeight " + mVideoHeight + "mRotation" + mRotation + "mVideoBitrate" + mVideoBitrate + "mAudioBitrate" + mAudioBitrate + "mediaduration " + mediaFilter.getVideoDuration());
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected int doReverseVideo(String pathToReversedVideo, int tag) {
        if (!isOpened) {
            Logger.error("[VideoFilterEdit]video not opened");
            return -1;
        }
        mediaFilter.setOutputFile(pathToReversedVideo);
        mediaFilter.setMode(tag);
        return mediaFilter.process();
    }

    @Override
    protected int doReverseVideo(CutConfig config) {
        outParameterAssm(config);

        int iRet = mediaFilter.process();
        if (iRet < 0) {
            Logger.error("[VideoFilterEdit]Reverse err!");
        }
        return iRet;
    }

    @Override
    protected int doconcatVideo(CutConfig config) {
        for (String pathToConcat : config.concatFiles) {
            if (null != pathToConcat) {
                Logger.error("[VideoFilterEdit]concatFile " + pathToConcat);
                mediaFilter.addConcatFile(pathToConcat);
            }
        }
        long userInfo = MediaFilter.createUserInfo(this);
        return mediaFilter.concatVideo(config.outputPath, userInfo);
    }

    @Override
    protected int doremuxStripMedia(String in, String out, int tag) {
        // Passes a fresh user-info handle with the call and returns the filter's code unchanged.
        long userInfo = MediaFilter.createUserInfo(this);
        return mediaFilter.remuxStripMedia(in, out, tag, userInfo);
    }

    /*get the actual output from the pcm resample*/
    @Override
    public int getNextResampleOutBufferSizeWithNextInputSamples(int iInputSamples) {
        if (null != mediaFilter) {
            return mediaFilter.getNextResampleOutBufferSizeWithNextInputSamples(iInputSamples);
        }
        return -1;
    }

    @Override
    public int getNextResampleOutBufferSizeWithNextInputSize(int iInputSize) {
        if (null != mediaFilter) {
            return mediaFilter.getNextResampleOutBufferSizeWithNextInputSize(iInputSize);
        }
        return -1;
    }

    @Override
    public int getVideoRGBAFrameSize() {
        int size;
        int[] width = new int[1];
        int[] height = new int[1];
        size = mediaFilter.getVideoRGBAFrameSize(width, height);
        return size;
    }

    @Override
    public void initResample(int in_ch_fmt, int in_fmt, int in_sample, int out_ch_fmt, int out_fmt, int out_sample) {
        if (null != mediaFilter) {
            mediaFilter.initResample(in_ch_fmt, in_fmt, in_sample, out_ch_fmt, out_fmt, out_sample);
        }
    }

    /**
     * Codes 1 to 4 map to began, progress with both arguments, ended and canceled; any other code
     * is ignored. The static flag silences every instance at once.
     */
    public void postInfo(int what, double arg1, double arg2) {
        if (noNotifyInfo) {
            return;
        }
        final WeakReference<EditListener> weakReference;
        // The listener is read under the class lock and then held only weakly, so a listener
        // collected before its branch runs gets no callback.
        synchronized (VideoFilterEdit.class) {
            if (getListener() != null) {
                weakReference = new WeakReference<>(getListener());
            } else {
                Logger.warn("[VideoFilterEdit]_postInfo getListener() == null return");
                return;
            }
        }
        if (1 == what) {
            if (null != weakReference.get()) {
                EditListener listener = weakReference.get();
                if (listener != null) {
                    listener.onBegan(this);
                }
            }
        } else if (2 == what) {
            if (null != weakReference.get()) {
                EditListener listener = weakReference.get();
                if (listener != null) {
                    listener.onProgress(this, arg1, arg2);
                }
            }
        } else if (3 == what) {
            if (null != weakReference.get()) {
                EditListener listener = weakReference.get();
                if (listener != null) {
                    listener.onEnded(this);
                }
            }
        } else if (4 == what) {
            if (null != weakReference.get()) {
                EditListener listener = weakReference.get();
                if (listener != null) {
                    listener.onCanceled(this);
                }
            }
        }
    }

    @Override
    public void release() {
    }

    @Override
    public int resample(byte[] bInputBuffer, int iInputSize, byte[] bOutputBuffer, int[] oSizes) {
        if (null != mediaFilter) {
            return mediaFilter.resample(bInputBuffer, iInputSize, bOutputBuffer, oSizes);
        }
        return -1;
    }

    @Override
    public void setNeedFillAudioTrack(boolean bSilence) {
        mediaFilter.setNeedFillAudioTrack(bSilence);
    }

    @Override
    public int stripVideo(String in, String out, float start, float end) {
        long userInfo = MediaFilter.createUserInfo(this);
        return mediaFilter.stripVideo(in, out, start, end, userInfo);
    }

    @Override
    public byte[] resample(byte[] bInputBuffer, int iInputSize, int[] oSizes) {
        if (null != mediaFilter) {
            int iRet = mediaFilter.getNextResampleOutBufferSizeWithNextInputSize(iInputSize);
            if (iRet <= 0) {
                Logger.error("[VideoFilterEdit]getNextResampleOutBufferSizeWithNextInputSize failed");
                return null;
            }
            byte[] bOutBuffer = new byte[iRet];

            int iResample = mediaFilter.resample(bInputBuffer, iInputSize, bOutBuffer, oSizes);

            if (iResample < 0 || oSizes[0] <= 0 || oSizes[0] > iRet) {
                Logger.error("[VideoFilterEdit]resample failed");
                return null;
            }
            return bOutBuffer;
        } else {
            return null;
        }
    }

    /**
     * Four size choices, with ordinals 0 to 3 in declaration order.
     */
    public enum MTVideoImportSizeMode {
        MT_IMPORT_MAX_SIZE,
        MT_IMPORT_MIN_SIZE,
        MT_IMPORT_MIN_SIZE_MULTIPLE_16,
        MT_IMPORT_FREE
    }

    /**
     * No watermark followed by the four corners, with ordinals 0 to 4 in declaration order.
     */
    public enum MeiPaiWaterMarkType {
        WATERMARK_NONE,
        WATERMARK_TOP_LEFT,
        WATERMARK_TOP_RIGHT,
        WATERMARK_BOTTOM_LEFT,
        WATERMARK_BOTTOM_RIGHT
    }
}
