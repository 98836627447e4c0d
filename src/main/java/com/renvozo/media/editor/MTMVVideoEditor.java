/*
 * Abstract template over a video-processing backend. Its public methods check isOpened, call a
 * protected abstract do* hook, and turn failures into defaults such as false or 0, often with a
 * log line. open closes any file already open, requires the file to exist and records doOpen's
 * result. Output size is static and shared by every instance, and the listener is only stored here
 * for subclasses. The VIDEO_EDITER_PROGRESS constants name four phases matching the listener's
 * four methods.
 */
package com.renvozo.media.editor;

import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 视频基类
 */
public abstract class MTMVVideoEditor {
    private static final String TAG = MTMVVideoEditor.class.getSimpleName();
    private static final int OUTPUT_SIZE_WIDTH = 360;
    private static final int OUTPUT_SIZE_HEIGHT = 640;

    /**
     * These are static and mutable, so setOutputSize changes the size for every instance; they
     * start at 360x640 and are exposed to subclasses.
     */
    protected static int sOutputSizeWidth = OUTPUT_SIZE_WIDTH;
    protected static int sOutputSizeHeight = OUTPUT_SIZE_HEIGHT;

    public static final int VIDEO_EDITER_PROGRESS_BEGAN = 0x01;
    public static final int VIDEO_EDITER_PROGRESS_CHANGED = 0x02;
    public static final int VIDEO_EDITER_PROGRESS_ENDED = 0x03;
    public static final int VIDEO_EDITER_PROGRESS_CANCELED = 0x04;

    public static void setOutputSize(int width, int height) {
        sOutputSizeWidth = width;
        sOutputSizeHeight = height;
    }

    protected boolean isOpened;

    public boolean open(String strFileName) {
        // Reopening closes first, so doClose runs for the old file before doOpen sees the new one.
        if (isOpened) {
            close();
        }

        // A missing file returns false before doOpen is called.
        if (new File(strFileName).exists()) {
            try {
                isOpened = doOpen(strFileName);
            } catch (Throwable t) {
                t.printStackTrace();
                isOpened = false;
            }
            return isOpened;
        } else {
            return false;
        }
    }

    /**
     * 判断当前是否可以进行视频的一些操作操作
     */
    public boolean isAvailable() {
        // The && chain stops at isOpened, so an unopened editor returns false without the getters
        // logging "video not opened".
        return isOpened && getVideoWidth() > 0 && getVideoHeight() > 0
                && getVideoDuration() > 0;
    }


    /**
     * 关闭视频处理对象
     */
    public void close() {
        // doClose runs even when nothing was opened, so subclasses must handle a close with no
        // open file.
        doClose();
        this.isOpened = false;
    }

    /**
     * 获取视频宽度
     *
     * @return 视频宽度
     */
    public int getVideoWidth() {

        int ret = 0;

        if (isOpened) {
            // Unlike the duration and rotation getters, exceptions from this hook are not caught
            // and reach the caller; the same holds for height and the show sizes.
            ret = doGetVideoWidth();
        } else {
            Log.e("editor_dev", "video not opened");
        }
        return ret;
    }

    public int getVideoHeight() {

        int ret = 0;

        if (isOpened) {
            ret = doGetVideoHeight();
        } else {
            Log.e("editor_dev", "video not opened");
        }
        return ret;
    }


    public boolean cutVideoWidthTime(String strOutput, double dStartTimeS,
                                     double dEndTimeS) {
        boolean bRet = false;

        // Checked in order: not opened, then a null output path. Both log and return false, and a
        // Throwable from the hook also gives false.
        if (!isOpened) {
            Log.e(TAG, "video not opened");
        } else if (strOutput == null) {
            Log.e(TAG, "error: the savepath is null");
        } else {
            try {
                bRet = doCutVideoWithTime(strOutput, dStartTimeS, dEndTimeS);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return bRet;
    }


    /**
     * 获取视频时长
     *
     * @return 视频时长
     */
    public double getVideoDuration() {
        double dRet = 0;

        if (!isOpened) {
            Log.e("editor_dev", "video not opened");
        } else {
            try {
                // On failure the result stays 0, which also makes isAvailable return false.
                dRet = doGetVideoDuration();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return dRet;
    }

    /**
     * 获取视频旋转角度
     *
     * @return 获取视频旋转角度
     */
    public int getVideoRotation() {
        int nRet = 0;
        if (!isOpened) {
            Log.e("editor_dev", "video not opened");
        } else {
            try {
                nRet = doGetVideoRotation();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return nRet;
    }

    /**
     * 获取显示图片的宽度
     *
     * @return 显示图片的宽度
     */
    public int getShowWidth() {

        int iRet = 0;

        if (isOpened) {
            iRet = doGetShowWidth();
        } else {
            Log.e("editor_dev", "video not opened");
        }
        return iRet;
    }

    /**
     * 获取显示图片的高度
     *
     * @return 显示图片的高度
     */
    public int getShowHeight() {
        int iRet = 0;

        if (isOpened) {
            iRet = doGetShowHeight();
        } else {
            Log.e("editor_dev", "video not opened");
        }

        return iRet;
    }


    /**
     * 终止当前任务
     */
    public void abort() {
        // abort and isAborted skip the isOpened check and go straight to the hooks.
        doAbort();
    }

    /**
     * 判断当前是否已经终止
     */
    public boolean isAborted() {
        return doIsAborted();
    }

    protected abstract boolean doOpen(String strFileName) throws IOException;

    protected abstract void doClose();

    protected abstract boolean doCutVideoWithTime(String strOutput,
                                                  double dStartTimeS, double dEndTimeS) throws Exception;

    protected abstract void doAbort();

    protected abstract boolean doIsAborted();

    protected abstract int doGetVideoWidth();

    protected abstract int doGetVideoHeight();

    protected abstract double doGetVideoDuration();

    protected abstract int doGetVideoRotation();

    protected abstract int doGetShowWidth();

    protected abstract int doGetShowHeight();

    /**
     * This class never calls the listener; subclasses reach it through getListener.
     */
    private MTMVVideoEditorListener listener;

    public MTMVVideoEditorListener getListener() {
        return listener;
    }

    public void setListener(MTMVVideoEditorListener listener) {
        this.listener = listener;
    }

    public interface MTMVVideoEditorListener {

        void videoEditorProgressBegan(MTMVVideoEditor videoEdit);

        /**
         * dPrecent and dTimeProcessed are passed through as the subclass reports them.
         */
        void videoEditorProgressChanged(MTMVVideoEditor videoEdit, double dPrecent,
                                        double dTimeProcessed);

        void videoEditorProgressCanceled(MTMVVideoEditor videoEdit);

        void videoEditorProgressEnded(MTMVVideoEditor videoEdit);

    }
}
