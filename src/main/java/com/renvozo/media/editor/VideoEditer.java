/*
 * Wraps a native video editing library for Android. The static block loads the native code, and
 * every operation after open goes through static native calls, so the library holds one editing
 * session rather than one per object. The overridden do* methods supply the open, close, size,
 * duration, cut and abort steps for the base class. The public methods check that a video is open
 * and turn native exceptions into false or zero results. Native progress reaches listeners through
 * _postInfo, which posts to the main thread for the most recently constructed editor.
 */
package com.renvozo.media.editor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvozo.flymedia.glx.utils.NativeLoader;

import java.io.File;

/**
 * 视频编辑类<br>
 */
class VideoEditer extends MTMVVideoEditor {

    static {
        // Runs once when the class is first used, so the native methods below are bound before any
        // of them is called.
        NativeLoader.load();
    }

    // 以白色填充
    public static final int FILL_COLOR_WHITE = 0;
    // 以黑色填充
    public static final int FILL_COLOR_BLACK = 1;

    //bilinear 速度较快，质量较好
    public static final int SCALE_MODE_FAST_BILINEAR = 1;
    //bilinear 双线性算法提供稳态性较好的结果
    public static final int SCALE_MODE_BILINEAR = 2;
    // 三次插值算法提供更高的质量但花费更多时间
    public static final int SCALE_MODE_BICUBIC = 4;
    // X方向上的像素插值为原来的n，Y方向上的像素插值为原来的m，计算一下该点的像素值来采样原始图像，是缩小图像的好办法
    public static final int SCALE_MODE_AREA = 32;

    // 全局Handler
    private final static Handler sHandler;
    // 是否去除notify消息，主要用在内部cut处理时
    private static boolean noNotifyInfo;
    /**
     * Set by each constructor and read by _postInfo; with several instances, only the newest one
     * receives progress callbacks.
     */
    static VideoEditer sVideoEditer;
    // 视频临时文件，主要用在cut for reverse时
    private String videoTmpFile = null;

    static {
        // Bound to the main looper so listener callbacks run on the UI thread, whatever thread the
        // native code reports from.
        sHandler = new Handler(Looper.getMainLooper());
        noNotifyInfo = false;
        sVideoEditer = null;
    }

    public VideoEditer() {
        // Writes the shared static field, replacing any editor created earlier.
        this.sVideoEditer = this;
    }

    @Override
    protected boolean doOpen(String path) { return nOpen(path);}

    @Override
    public double doGetVideoDuration() { return nGetVideoDuration(); }

    @Override
    public int doGetVideoRotation() {
        return _getVideoRotation();
    }

    @Override
    protected int doGetVideoWidth() {
        return nGetVideoWidth();
    }

    @Override
    protected int doGetVideoHeight() {
        return nGetVideoHeight();
    }

    /**
     * 设置关键帧截图大小
     * @param width
     * @param height
     */
    public boolean setKeyFrameSize(int width, int height) {
        // The frame size is sent to native code only after a successful open; otherwise the call
        // returns false without touching native state.
        if (!isOpened) {
            Log.e("mveditor", "video not opened");
            return false;
        }

        return nSetKeyFrameSize(width, height);
    }

    /**
     * 获取视频帧
     * @param savePath 视频帧保持文件夹
     */
    public int getAllKeyFrame(String savePath) {
        if (!isOpened) {
            Log.e("mveditor", "video not opened");
            return 0;
        }

        if (null == savePath) {
            Log.e("mveditor", "the temp folder is null");
            return 0;
        }

        // Creates the whole directory chain when it is missing; a mkdirs failure returns 0 frames
        // instead of handing a missing folder to native code.
        File dstFile = new File(savePath);
        if (!dstFile.exists()) {
            if (!dstFile.mkdirs()) {
                Log.e("mveditor", "the temp folder is null");
                return 0;
            }
        }

        int count = 0;
        try {
            // The count of saved frames comes from native code; any Throwable is printed and the
            // count stays 0.
            count = nGetAllKeyFrame(savePath);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * 设置裁剪区域参数 (即视频左上角坐标)
     */
    public boolean setCropRegion(int x, int y) {
        if (!isOpened) {
            Log.e("mveditor", "video not opened");
            return false;
        }

        boolean isOk = false;
        try {
            // x and y give the top-left corner of the crop region in the source frame.
            isOk = nSetLeftTop(x, y);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return isOk;
    }

    /**
     * 设置视频帧提取时间 (单位 秒)
     */
    public boolean setFrameStep(double timeStep) {
        if (!isOpened) {
            Log.e("mveditor", "video not opened");
            return false;
        }

        boolean isOk = false;
        try {
            // The step is in seconds between extracted frames; a Throwable from native code leaves
            // the result false.
            isOk = nSetKeyFrameStep(timeStep);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return isOk;
    }

    /**
     * 裁剪视频，其中时间参数都是相对于整个视频起点的时间
     * @param savePath 裁剪文件保存路径
     * @param startTime 裁剪开始时间
     * @param endTime 裁剪结束时间
     * @return
     */
    @Override
    public boolean doCutVideoWithTime(String savePath, double startTime, double endTime){
        boolean isOk = false;
        try {
            // Times are seconds from the start of the whole video; a Throwable from the native
            // call leaves the result false.
            isOk = nCutVideoWithTime(savePath, startTime, endTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return isOk;
    }

/**
 * 倒放视频。
 * if rotate of video is not 0, code will copy a tmp video without rotation and reopen it before reversing.
 * 视频倒放功能，如果视频有旋转，会产生一个临时没有旋转的视频结果，然后再进行逆转。
 * @param savePath 保存文件路径
 * @param startTime 开始时间
 * @param endTime 结束时间
 */
public boolean reverseVideo(String savePath, double startTime, double endTime) {
    if (!isOpened) {
        Log.e("mveditor", "video not opened");
        return false;
    }

    if (null == savePath) {
        Log.e("mveditor", "error: the savepath is null");
        return false;
    }

    boolean isOk= false;
    try {
        // A rotated source is first rewritten and reopened, because the reversal works on the
        // currently opened file.
        if (getVideoRotation() != 0) {
            File tmpFile = new File(savePath);
            String tmpFilePath = tmpFile.getAbsoluteFile().getParent();

            // The temporary copy sits beside the output; for a savePath of /a/b/out.mp4 it becomes
            // /a/b/my_cut.mp4.
            videoTmpFile = tmpFilePath + "/my_cut.mp4";
            // Suppresses listener callbacks so the internal copy does not report begin, progress
            // and end to the caller as if it were the reversal.
            noNotifyInfo = true;

            // Copies the full range, from 0 to the video's duration, to the temporary path.
            boolean copied = cutVideoWidthTime(videoTmpFile, 0.0, getVideoDuration());
            if (copied) {
                // The original is closed only after a successful copy. From then on this object
                // works on the temporary file, so later calls see the copy and not the original.
                close();
                copied = open(videoTmpFile);
            }
            // Cleared before the copy result is checked, so a failed copy still restores
            // notifications.
            noNotifyInfo = false;
            if (!copied) {
                return false;
            }
        }

        // Times are passed unchanged; because the copy covers the whole video from 0, they still
        // point to the same moments.
        isOk = _reverseVideo(savePath, startTime, endTime);
    } catch (Throwable e) {
        e.printStackTrace();
        isOk = false;
    }

    return isOk;
}


    /**
     * 裁剪视频帧，提供边缘补帧2 colors(白色，黑色)
     * @param savePath 裁剪文件保存路径
     * @param startTime 裁剪开始时间
     * @param endTime 裁剪结束时间
     * @param color 填充颜色
     * @return
     */
    public boolean cuVideoFillColorFrame(String savePath, double startTime, double endTime, int color) {

        if(!isOpened){
            Log.e("mveditor", "video not opened");
            return false;
        }

        if(null == savePath){
            Log.e("mveditor", "error: the savepath is null");
            return false;
        }

        boolean isOk = false;
        try {
            // (byte)255 keeps the bit pattern 0xFF even though Java reads it as -1.
            byte[] bColor = new byte[3];
            // A color value other than the two constants matches no case, so the array keeps its
            // zero defaults and the cut is filled black.
            switch (color) {
                case FILL_COLOR_WHITE:
                    bColor[0] = (byte)255;
                    bColor[1] = (byte)255;
                    bColor[2] = (byte)255;
                    break;

                case FILL_COLOR_BLACK:
                    bColor[0] = (byte)0;
                    bColor[1] = (byte)0;
                    bColor[2] = (byte)0;
                    break;
            }

            isOk = nCutVideoFillFrame(savePath, startTime, endTime, bColor);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return isOk;
    }

    @Override
    public int doGetShowWidth() { return nGetShowWidth(); }

    @Override
    public int doGetShowHeight() {
        return nGetShowHeight();
    }

    @Override
    protected void doClose() {
        nClose();
        // isOpened is cleared whatever nClose returns, so the open checks above reject calls made
        // after close.
        isOpened = false;
    }

    private static void _postInfo(int what, final double arg1, final double arg2) {
        // While the flag is set, events are dropped rather than queued, so they are never
        // delivered later.
        if (!noNotifyInfo) {
            // what selects the event: 1 means began, 2 means progress with arg1 and arg2, and 3
            // means ended; any other code is ignored.
            if (what == 1) {
                if (sVideoEditer != null && sVideoEditer.getListener() != null) {
                    // The editor is captured at posting time, so a later constructor that changes
                    // sVideoEditer does not redirect an event already posted.
                    final VideoEditer editor = sVideoEditer;
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is checked again on the main thread because it may have
                            // been removed between posting and running.
                            if (editor.getListener() != null) {
                                editor.getListener().videoEditorProgressBegan(editor);
                            }
                        }
                    });
                }
            } else if (what == 2){
                if (sVideoEditer != null && sVideoEditer.getListener() != null) {
                    final VideoEditer editor = sVideoEditer;
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (editor.getListener() != null) {
                                editor.getListener().videoEditorProgressChanged(editor, arg1, arg2);
                            }
                        }
                    });
                }
            } else if (what == 3) {
                if (sVideoEditer != null && sVideoEditer.getListener() != null) {
                    final VideoEditer editor = sVideoEditer;
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (editor.getListener() != null) {
                                editor.getListener().videoEditorProgressEnded(editor);
                            }
                        }
                    });
                }
            }
        }
    }

    public static void setVideoEditerScaleMode(int mode) {
        // Static and independent of any open video; mode is passed through as given, and the
        // SCALE_MODE constants above are its named values.
        _setSwsMode(mode);
    }

    @Override
    public void doAbort() {
        _abort();
    }

    @Override
    public boolean doIsAborted() { return _isAborted(); }

    /*----------------------------------native method----------------------------------*/
    private static native boolean nOpen(String videopath);

    private static native double nGetVideoDuration();

    /**
     * 获取视频每一帧的原始大小 即未被裁剪的大小
     */
    private static native int nGetVideoWidth();
    private static native int nGetVideoHeight();

    /**
     * 获取视频被裁剪以后的显示大小 即视频输出帧的大小
     * @return
     */
    private static native int nGetShowWidth();
    private static native int nGetShowHeight();

    private static native boolean nClose();

    private static native boolean _reverseVideo(String savePath, double startTime, double endTime);

    /**
     * Unlike the other natives, this one is an instance method, so native code receives the editor
     * object.
     */
    private native int _getVideoRotation();

    private static native boolean nSetKeyFrameSize(int width, int height);

    private static native int nGetAllKeyFrame(String savePath);

    private static native boolean nSetLeftTop(int x, int y);

    private static native boolean nSetKeyFrameStep(double timeStep);

    private static native boolean nCutVideoWithTime(String savePath, double startTime, double endTime);

    private static native boolean nCutVideoFillFrame(String savePath, double startTime, double endTime, byte[] bgColor);

    private static native void _setSwsMode(int scaleMode);

    private static native void _abort();

    private static native boolean _isAborted();

}
