/*
 * Wraps a native ffmpeg-based media library as an MTMVVideoEditor that can cut clips, pad frames
 * with a fill color, add watermarks and read or decode samples. Every native method is static and
 * receives no instance, so all instances act on one native state, and open must succeed before the
 * other calls do work. doOpen opens the file natively, then uses a temporary VideoEditer to read
 * size, show size and rotation into fields. Most public methods check isOpened and return false,
 * -1, 0 or null when it is unset. Native progress events arrive through _postInfo and are posted
 * to the main thread for the listener of the most recently constructed instance.
 */
package com.renvozo.media.editor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvozo.flymedia.glx.utils.NativeLoader;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 使用ffempg解码时用法,增加处理水印的功能
 */
public class VideoEditerAny extends MTMVVideoEditor {

    /**
     * Used by cuVideoFillColorFrame to pick the pad color; any other value leaves the zero-filled
     * RGB array, which gives the same bytes as black.
     */
    public static final int FILL_COLOR_WHITE = 0;
    public static final int FILL_COLOR_BLACK = 1;

    /**
     * Set only from the result of nOpen and cleared by close or reopen; every guarded method reads
     * it.
     */
    private boolean isOpened = false;

    static {
        // Runs once when the class is initialized, before any native method here can be called.
        NativeLoader.load();
    }

    /**
     * When true, _postInfo drops every progress event before it reaches the listener.
     */
    private static boolean noNotifyInfo = false;
    private static native boolean nClose();
    private static native boolean nInterrupt();
    private static native boolean nOpen(String filePath);
    private static native boolean nSeekTo(long seconds);
    private static native boolean nAdvance();

    private static native boolean nCutVideoWithTime(String newVideoPath,
                                                    double startTime, double endTime);
    /**
     * rgb holds three bytes in R, G, B order, and size receives the ordinal of MTTargetVideoSize,
     * not a pixel count.
     */
    private static native boolean nCutVideoFillFrame(String newVideoPath,
                                                    double startTime, double endTime,byte[] rgb,int size);

    private static native boolean nSetImportMode(int mode, int size);
    private static native boolean nSetWaterMark(String watermarkPath, int position);
    private static native boolean nSetEndingWaterMark(String endingWatermarkPath);
    private static native boolean nClearProgressBarValue();

    private static native int nGetVideoTrakIndex();
    private static native int nGetAudioTrackIndex();
    private static native int nGetSampleTrackIndex();
    private static native int nReadSample(ByteBuffer byteBuffer , int trackIndex);
    private static native int nDecodeVideo(ByteBuffer byteBuffer);
    private static native int nGetOutputBufferSize();
    private static native long nGetSampleTime();
    private static native int nGetSampleFlags();
    private static native int[] nGetRealOutputSize();

    private static native double nGetProgressbarValue();
    private static native double nGetVideoDuration();

    /**
     * Replaces the static callback target, so only the most recently constructed instance receives
     * native progress events.
     */
    public VideoEditerAny() {
        sVideoEditer = this;
    }

    protected int doGetShowWidth() {
        return mShowWidth;
    }

    protected int doGetShowHeight() {
        return mShowHeight;
    }

    protected void doAbort() {
        if(!isOpened) {
            Log.e("lier", "video not opened");
        }

        // Runs even when no video is open; the check above only logs.
        nInterrupt();
    }

    protected boolean doIsAborted(){
        // Always reports not aborted, whatever nInterrupt did.
        return false;
    }

    protected boolean doOpen(String retFileName) {

        // Reopening first closes the earlier native session, so only one file is open at a time.
        if(isOpened == true) {
            nClose();
            isOpened = false;
        }

        File file = new File(retFileName);
        // A missing file returns false: isOpened is either still false or was just cleared above.
        if(file.exists() == false)
            return isOpened;

        try {
            isOpened = nOpen(retFileName);
            if(isOpened == true) {
                // The temporary editor only supplies metadata; if its open fails the size and
                // rotation fields keep their earlier values, and it is closed in both cases.
                VideoEditer tempEdit = new VideoEditer();
                if(tempEdit.open(retFileName)) {
                    mVideoWidth = tempEdit.getVideoWidth();
                    mVideoHeight = tempEdit.getVideoHeight();

                    mShowWidth = tempEdit.getShowWidth();
                    mShowHeight = tempEdit.getShowHeight();

                    mRotation = tempEdit.getVideoRotation();
                }
                tempEdit.close();
            }
        }catch (Throwable te) {
            te.printStackTrace();
        }

        return isOpened;
    }

    protected void doClose() {
        nClose();
        isOpened = false;
    }

    protected int doGetVideoWidth() {
        return mVideoWidth;
    }

    protected int doGetVideoHeight() {
        return mVideoHeight;
    }

    protected boolean doCutVideoWithTime(String newVideoPath, double startTime, double endTime) {
        boolean retValue = false;
        if(isOpened == false) {
            Log.e("lier", "video not opened");
            return retValue;
        }

        if(newVideoPath == null) {
            Log.e("lier", "error: the savepath is null");
            return retValue;
        }

        try{
            // Min-size mode receives the shorter output side, e.g. output 720x1280 passes 720;
            // this call has its own isOpened check.
            setImportSizeMode(MTVideoImportSizeMode.MT_IMPORT_MIN_SIZE,
                    sOutputSizeWidth > sOutputSizeHeight ? sOutputSizeHeight : sOutputSizeWidth);
            retValue = nCutVideoWithTime(newVideoPath, startTime, endTime);
        }catch (Throwable te) {
            te.printStackTrace();
        }

        return retValue;
    }

    /**
     * Declaration order matters: the ordinal is passed to native code, so 1:1 is 0 and 9:16 is 4.
     */
    public enum MTTargetVideoSize{
        /** 1:1 */
        MT_TARGET_VIDEO_1_1,
        /** 3:4 */
        MT_TARGET_VIDEO_3_4,
        /** 4:3 */
        MT_TARGET_VIDEO_4_3,
        /** 16:9 */
        MT_TARGET_VIDEO_16_9,
        /** 9:16 */
        MT_TARGET_VIDEO_9_16
    }

    public boolean cuVideoFillColorFrame(String newVideoPath, double startTime, double endTime,int fillColor, MTTargetVideoSize targetSize) {
        boolean retValue = false;
        if(isOpened == false) {
            Log.e("lier", "video not opened");
            return retValue;
        }

        if(newVideoPath == null) {
            Log.e("lier", "error: the savepath is null");
            return retValue;
        }

        try{
            // New arrays are zero-filled, so the black case only restates the default.
            byte rgb[] = new byte[3];

            switch (fillColor) {
                case FILL_COLOR_WHITE:
                    rgb[0] = (byte)0xff;
                    rgb[1] = (byte)0xff;
                    rgb[2] = (byte)0xff;
                    break;
                case FILL_COLOR_BLACK:
                    rgb[0] = 0x00;
                    rgb[1] = 0x00;
                    rgb[2] = 0x00;
                    break;
            }

            // The target ratio is sent as its ordinal, e.g. MT_TARGET_VIDEO_16_9 sends 3.
            retValue = nCutVideoFillFrame(newVideoPath,startTime,endTime,rgb,targetSize.ordinal());
        }catch (Throwable te) {
            te.printStackTrace();
        }

        return retValue;
    }

    /**
     * Returns 0 both when no video is open and when the native call throws.
     */
    protected double doGetVideoDuration() {
        double time = 0;
        if(isOpened == false) {
            Log.e("lier", "video not opened");
            return time;
        }

        try{
            time = nGetVideoDuration();
        }
        catch (Throwable te) {
            te.printStackTrace();
        }

        return time;
    }

    /**
     * Filled in doOpen from the temporary editor and returned unchanged by the getters.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mShowWidth;
    private int mShowHeight;
    private int mRotation;

    protected int doGetVideoRotation() {
        return mRotation;
    }

    /**
     * The ordinal is the native position code: WATERMARK_NONE is 0 and WATERMARK_BOTTOM_RIGHT is
     * 4.
     */
    public enum MeiPaiWaterMarkType {
        WATERMARK_NONE,             ///< 无水印
        WATERMARK_TOP_LEFT,         ///< 水印在左上角
        WATERMARK_TOP_RIGHT,        ///< 水印在右上角
        WATERMARK_BOTTOM_LEFT,      ///< 水印在左下角
        WATERMARK_BOTTOM_RIGHT      ///< 水印在右下角
    }


    /**
     * The ordinal is the native mode code, 0 to 2 in this order.
     */
    public enum MTVideoImportSizeMode {
        MT_IMPORT_MAX_SIZE ,  // 以视频中的最大宽度或者高度为输入规则
        MT_IMPORT_MIN_SIZE ,  //以视频中的最小宽度或者高度 为输入标准
        MT_IMPORT_MIN_SIZE_MULTIPLE_16 //以视频中的最小宽度或者高度 为输入标准, 且视频的宽度或者高度是16的倍数
    }

    public boolean setImportSizeMode (MTVideoImportSizeMode mode ,int size) {
        boolean retValue = false;
        if(isOpened == false) {
            Log.e("lier", "video not opened");
            return retValue;
        }

        // Unlike the cut methods, nothing here catches a native exception, so it reaches the
        // caller.
        retValue = nSetImportMode(mode.ordinal(), size);

        return retValue;
    }

    //设置水印路径和水印位置
    public boolean setWaterMark(String wartermarkpath,  MeiPaiWaterMarkType type) {
        boolean retValue = false;
        if(isOpened == false) {
            Log.e("lier", "video not opened");
            return retValue;
        }
        retValue = nSetWaterMark(wartermarkpath, type.ordinal());

        return retValue;
    }

    //设置结尾水印
    public boolean setEndingWaterMark(String endingWaterMarkpath) {
        boolean retValue = false;
        if(isOpened == false) {
            Log.e("lier", "video not opened");
            return retValue;
        }
        retValue = nSetEndingWaterMark(endingWaterMarkpath);

        return retValue;
    }

    //获取制作水印时的进度值
    public double getProgressbarValue() {
        // Returns 0 when no video is open, so 0 cannot tell that case apart from no progress.
        double nProess = 0;
        if(isOpened == false) {
            Log.e("lier", "video not opened");
            return nProess;
        }
        nProess = nGetProgressbarValue();

        return nProess;
    }

    public boolean clearProgressBarValue() {

        boolean bRet = false;
        if(isOpened == false) {
            Log.e("lier", "video not opened");
            return bRet;
        }
        bRet = nClearProgressBarValue();

        return bRet;
    }


    public boolean seekTo(long seconds) {
        boolean rt = false;
        if(isOpened == false)
            return rt;
        // Position is a whole number of seconds, so fractions cannot be requested.
        rt = nSeekTo(seconds);
        return rt;
    }

    public int GetAudioTrackIndex() {
        // -1 is the not-opened result for this and the other track and sample accessors below.
        if(isOpened == false)
            return -1;
        return nGetAudioTrackIndex();
    }

    public int GetVideoTrackIndex() {
        if(isOpened == false)
            return -1;
        return nGetVideoTrakIndex();
    }

    public int GetSampleTrackIndex() {
        if(isOpened == false)
            return -1;
        return nGetSampleTrackIndex();
    }

    public int readSample(ByteBuffer byteBuffer ,int trackIndex) {
        if(isOpened == false)
            return -1;
        return nReadSample(byteBuffer, trackIndex);
    }

    public int decodeVideo(ByteBuffer byteBuffer)  {
        if(isOpened == false)
            return -1;

        // The buffer is handed to native code as given; its capacity should match
        // getOutputBufferSize.
        return nDecodeVideo(byteBuffer);
    }

    public int getOutputBufferSize() {
        if(isOpened == false)
            return -1;
        return nGetOutputBufferSize();
    }

    public long getSampleTime() {
        if(isOpened == false)
            return -1;
        return nGetSampleTime();
    }

    public int getSampleFlags() {
        if(isOpened == false)
            return -1;
        return nGetSampleFlags();
    }

    public boolean advance() {
        if(isOpened == false)
            return false;

        return nAdvance();
    }

    /**
     * Returns null when no video is open, so callers must check before indexing.
     */
    public int[] getRealOutputSize() {
        if(isOpened)
            return nGetRealOutputSize();
        return null;
    }



    /**
     * Bound to the main looper, so listener methods run on the UI thread whatever thread native
     * code calls from.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Package-visible and static; the constructor overwrites it, and a later instance takes over
     * callbacks.
     */
    static VideoEditerAny sVideoEditer = null;

    // 由native层回调: 1 开始, 2 进行中, 3 结束, 4 取消
    private static void _postInfo(final int state, final double currentTime, final double totalTime) {
        if(noNotifyInfo == true)
            return;

        if(state == 1) {
            if(sVideoEditer == null || sVideoEditer.getListener() == null)
                return;

            sHandler.post(new Runnable() {
                public void run() {
                    if(sVideoEditer.getListener() != null)
                        sVideoEditer.getListener().videoEditorProgressBegan(sVideoEditer);
                }
            });

        }else if(state == 2) {
            if(sVideoEditer == null || sVideoEditer.getListener() == null)
                return;
            sHandler.post(new Runnable() {
                public void run() {
                    if(sVideoEditer.getListener() != null)
                        sVideoEditer.getListener().videoEditorProgressChanged(sVideoEditer, currentTime, totalTime);
                }
            });

        }else if(state == 3) {
            if(sVideoEditer == null || sVideoEditer.getListener() == null)
                return;
            sHandler.post(new Runnable() {
                public void run() {
                    if(sVideoEditer.getListener() != null)
                    sVideoEditer.getListener().videoEditorProgressEnded(sVideoEditer);
                }
            });
        }else if(4 == state) {
            if(sVideoEditer == null || sVideoEditer.getListener() == null)
                return;
            sHandler.post(new Runnable() {
                public void run() {
                    if(sVideoEditer.getListener() != null)
                        sVideoEditer.getListener().videoEditorProgressCanceled(sVideoEditer);
                }
            });
        }
    }

}
