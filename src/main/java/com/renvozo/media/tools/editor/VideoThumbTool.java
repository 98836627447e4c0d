/*
 * Static helpers that each build a short-lived editor or platform retriever, read one thing from a
 * video file (a frame, its duration or its properties) and always close and release it in a
 * finally block. Frame, duration and info lookups go through EditorFactory editors and return null
 * or -1 on failure instead of throwing. Thumbnails use MediaMetadataRetriever under one shared
 * lock and are then resized by scaleThumb, whose factor comes from computeScaleFactor. VideoInfo
 * is a plain holder filled by getVideoInfo.
 */
package com.renvozo.media.tools.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.renvozo.media.tools.utils.debug.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 视频、音频工具集合类
 */
public class VideoThumbTool {

    private static final String logTag = "MVEditorTool";
    // 保证视频读取是唯一的
    private static final Object frameLock = new Object();

    /**
     * 获取某时间戳的视频帧
     *
     * @param context     视频编辑工具所在的context
     * @param path        视频文件地址
     * @param seekPos     帧所在时间戳
     * @param specifiedWidth 帧宽度
     * @param specifiedHeight 帧高度
     * @return 视频帧bitmap
     */
    public static Bitmap getVideoFrameAtPos(Context context, String path, float seekPos, int specifiedWidth, int specifiedHeight) {
        Logger.debug("[" + logTag + "]getFrameAtPos:" + path + " seekPos:" + seekPos+"specifiedWidth:"+specifiedWidth+"specifiedHeight:"+specifiedHeight);
        // A new editor per call; nothing is cached between calls, so each frame costs a full open
        // and close.
        AbstractVideoEditor editor = null;
        Bitmap frame = null;
        try {
            editor = EditorFactory.createEditor(context);
            boolean state = editor.open(path);
            Logger.debug("[" + logTag + "]state:" + state);
            if (state) {
                frame = editor.getVideoBitmap(seekPos, specifiedWidth, specifiedHeight);
            }
        } catch (Exception e) {
            Logger.error("[" + logTag + "]" + e.getMessage());
        } finally {
            try {
                if (editor != null) {
                    // close() comes before release() so that the file is freed before the editor's
                    // own resources.
                    editor.close();
                    editor.release();
                }
            } catch (Exception e) {
                Logger.error("[" + logTag + "]" + e.getMessage());
            }
        }
        Logger.debug("[" + logTag + "]frame:" + frame );
        return frame;
    }
    /**
     * 获取某时间戳的视频帧
     *
     * @param context     视频编辑工具所在的context
     * @param path        视频文件地址
     * @param seekPos     帧所在时间戳
     * @return 视频帧bitmap
     */
    public static Bitmap getVideoFrameAtPos(Context context, String path, float seekPos) {
       // -1 for width and height is the same pair the editor's single-size frame method uses.
       return getVideoFrameAtPos(context, path, seekPos,-1, -1);

    }
    /**
     * 获取一个视频的首帧图片
     *
     * @param context     视频编辑工具所在的context
     * @param path        视频文件地址
     */
    public static Bitmap getFirstVideoFrame(Context context, String path) {
        Logger.debug("[" + logTag + "]getFirstFrame:");
        return getVideoFrameAtPos(context, path, 0.0f);
    }

    /**
     * 获取视频的时长
     *
     * @param context     视频编辑工具所在的context
     * @param path        视频文件地址
     * @return 返回视频时长, 单位：毫秒(millisecond)
     */
    public static long getVideoDurationMillis(Context context, String path) {
        // -1 is returned when the editor fails to open or throws.
        long duration = -1L;
        AbstractVideoEditor editor = null;
        try {
            Logger.debug("[" + logTag + "]getVideoDuration path:" + path);
            // Uses the application context and the simpler editor from the factory, unlike the
            // frame and info lookups.
            editor = EditorFactory.createSimpleEditor(context.getApplicationContext());
            if (editor.open(path)){
                // The editor's duration is multiplied by 1000 and truncated toward zero, so
                // 12.3456 becomes 12345 ms.
                duration = (long)(editor.getVideoDuration() * 1000);
                Logger.debug("[" + logTag + "]duration:" + duration);
            }
        } catch (Exception e) {
            Logger.error("[" + logTag + "]" + e.getMessage());
        } finally {
            try {
                if (editor != null) {
                    editor.close();
                    editor.release();
                }
            } catch (Exception e) {
                Logger.error("[" + logTag + "]" + e.getMessage());
            }
        }
        return duration;
    }



    /**
     * 生成某帧的缩略图
     *
     * @param path       视频文件地址
     * @param timeAt     帧的时间戳 时间 单位毫秒
     * @param dstWidth   缩放宽度
     * @param dstHeight  缩放高度
     * @param keepRatio  true 时缩放到目标尺寸之内，false 时铺满目标尺寸
     * @return 视频帧bitmap
     * @throws IOException 视频读取失败
     */
    public static Bitmap getVideoThumbAtTime(String path, long timeAt, float dstWidth, float dstHeight, boolean keepRatio) throws IOException {
        Logger.debug("[" + logTag + "]getFrameThumbAtPos:" + path + " timeAt:" + timeAt + " dstWidth:" + dstWidth + " dstHeight:" + dstHeight);
        if (!isVideoPathValid(path)) {
            Logger.error("[" + logTag + "]getBitmapFrameAtTimeFromVideo videoPath is null or file not exist!");
            return null;
        }
        // Converts milliseconds to the microseconds that MediaMetadataRetriever.getFrameAtTime
        // expects, so 1500 ms becomes 1500000.
        long timRemix = timeAt * 1000;
        Bitmap thumb = null;

        synchronized (frameLock) {
            Logger.debug("[" + logTag + "]getFrameThumbAtPos Get sGetFrameThumbLockObject lock");
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                // OPTION_CLOSEST_SYNC returns the sync frame nearest the time, which may not be
                // the exact frame requested.
                Bitmap temp = mmr.getFrameAtTime(timRemix, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                Logger.debug("[" + logTag + "]getFrameThumbAtPos temp:" + temp);
                // needRecycle is true, so the retriever's bitmap is recycled once the scaled copy
                // is made.
                thumb = scaleThumb(temp, dstWidth, dstHeight, keepRatio, true);
            } catch (Exception e) {
                Logger.error("[" + logTag + "]  Exception   " + e.getMessage());
            } catch (NoClassDefFoundError e) {
                Logger.error("[" + logTag + "]  NoClassDefFoundError   " + e.getMessage());
            } finally {
                // Released in finally so that a failed decode does not leave the retriever open.
                mmr.release();
            }
        }
        Logger.debug("[" + logTag + "]getFrameThumbAtPos result bitmap:" + thumb);
        return thumb;
    }


    /**
     * 检查视频路径是否有效
     *
     * @param videoPath       视频文件地址
     * @return 路径非空且文件存在时为 true
     */
    private static boolean isVideoPathValid(String videoPath) {
        Logger.debug("[" + logTag + "]checkVideoPathValid:" + videoPath);
        // TextUtils.isEmpty covers both null and "" before the file check.
        return !TextUtils.isEmpty(videoPath) && new File(videoPath).exists();
    }

    /**
     * 获取视频属性信息
     *
     * @param context   视频编辑工具所在的context
     * @param videoPath 视频文件地址
     * @return 视频信息
     */
    public static VideoInfo getVideoInfo(Context context, String videoPath) {
        Logger.debug("[" + logTag + "]extractVideoPropertyInfo:" + videoPath);
        AbstractVideoEditor editor = null;
        VideoInfo videoInfo = null;
        try{
            editor = EditorFactory.createEditor(context);
            boolean isOpen = editor.open(videoPath);
            Logger.debug("[" + logTag + "]extractVideoPropertyInfo isOpen:" + isOpen);
            // Returns null when the file cannot be opened; each getter below runs against the same
            // open editor.
            if (isOpen) {
                videoInfo = new VideoInfo();
                videoInfo.setAverFrameRate(editor.getAverFrameRate());
                // The double duration and long stream durations are narrowed to float for
                // VideoInfo.
                videoInfo.setVideoDuration((float) editor.getVideoDuration());
                videoInfo.setAudioStreamDuration((float) editor.getAudioStreamDuration());
                videoInfo.setVideoStreamDuration((float) editor.getVideoStreamDuration());
                videoInfo.setShowWidth(editor.getShowWidth());
                videoInfo.setShowHeight(editor.getShowHeight());
                videoInfo.setVideoRotation(editor.getVideoRotation());
                videoInfo.setVideoBitrate(editor.getVideoBitrate());
                videoInfo.setVideoHeight(editor.getVideoHeight());
                videoInfo.setVideoWidth(editor.getVideoWidth());
            }
        }catch (Exception e){
            Logger.error("[" + logTag + "]" + e.getMessage());
        }finally {
            if (editor != null) {
                try {
                    editor.close();
                    editor.release();
                } catch (Exception e) {
                    Logger.error("[" + logTag + "]" + e.getMessage());
                }
            }
        }
        return videoInfo;
    }


    /**
     * 视频缩略图的缩放
     *
     * @param thumb        缩放前视频缩略图
     * @param targetWidth  缩放后 视频缩略图宽
     * @param targetHeight 缩放后 视频缩略图高
     * @param keepRatio    true 时缩放到目标尺寸之内，false 时铺满目标尺寸
     * @param needRecycle  缩放后，需要回收旧的bitmap
     * @return 缩放后的 视频缩略图bitmap
     */
    public static Bitmap scaleThumb(Bitmap thumb, float targetWidth, float targetHeight, boolean keepRatio, boolean needRecycle) {
        Bitmap scaledBitmap = null;
        // Returns null for a null or already recycled input, and also when scaling runs out of
        // memory.
        if (thumb != null && !thumb.isRecycled()) {

            float bitmapWidth = (float) thumb.getWidth();
            float bitmapHeight = (float) thumb.getHeight();

            try {
                // keepRatio is inverted, so true selects the fit-inside branch of
                // computeScaleFactor.
                float scaleFactor = computeScaleFactor(targetWidth, targetHeight, bitmapWidth, bitmapHeight, !keepRatio);
                if (scaleFactor == 1f) {
                    // A factor of exactly 1 still makes a mutable ARGB_8888 copy, so the caller
                    // never gets the input object, which may be recycled below.
                    scaledBitmap = thumb.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    // Both sides are rounded up with ceil, so a fractional size never shrinks
                    // below the scaled value.
                    scaledBitmap = Bitmap.createScaledBitmap(thumb, (int) Math.ceil(bitmapWidth * scaleFactor), (int) Math.ceil(scaleFactor * bitmapHeight), true);
                }
            } catch (OutOfMemoryError e) {
                Logger.error("[" + logTag + "]" + e.getMessage());
            }
            // The source is recycled even when scaling failed with OutOfMemoryError.
            if (needRecycle && !thumb.isRecycled()) {
                thumb.recycle();
            }
        }

        return scaledBitmap;
    }

    /**
     * Comparing the cross products bw*th and bh*tw tells whether the bitmap is relatively wider
     * than the target. Example: an 800x400 bitmap and a 200x200 target give 160000 > 80000. With
     * fitAsMuchPossible false the factor is 200/800 = 0.25, giving 200x100, which fits inside.
     * With fitAsMuchPossible true it is 200/400 = 0.5, giving 400x200, which covers the target.
     */
    public static float computeScaleFactor(float targetWidth, float targetHeight, float bitmapWidth, float bitmapHeight, boolean fitAsMuchPossible) {
        return fitAsMuchPossible ? (bitmapWidth * targetHeight > bitmapHeight * targetWidth ? targetHeight / bitmapHeight : targetWidth / bitmapWidth) : (bitmapWidth * targetHeight > bitmapHeight * targetWidth ? targetWidth / bitmapWidth : targetHeight / bitmapHeight);
    }


    /**
     * 视频信息
     */
    public static class VideoInfo {
        /**
         * Durations are held as float and keep whatever unit the editor getters returned.
         */
        private float videoDuration;
        private float averFrameRate;
        private float audioStreamDuration;
        private float videoStreamDuration;
        /**
         * The show* sizes and the video* sizes come from separate editor getters and may differ.
         */
        private int showWidth;
        private int showHeight;
        private int videoRotation;
        private int videoWidth;
        private int videoHeight;
        private long videoBitrate;

        /**
         * 设置视频高度
         *
         * @param videoHeight 视频高度
         */
        public void setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
        }

        /**
         * 设置视频显示高度
         *
         * @param showHeight 视频显示高度
         */
        public void setShowHeight(int showHeight) {
            this.showHeight = showHeight;
        }

        /**
         * 获取视频帧率
         *
         * @return 视频帧率
         */
        public float getAverFrameRate() {
            return averFrameRate;
        }

        /**
         * 获取视频高度
         *
         * @return 视频高度
         */
        public int getVideoHeight() {
            return videoHeight;
        }

        /**
         * 设置视频宽度
         *
         * @param videoWidth 视频宽度
         */
        public void setVideoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
        }

        /**
         * 获取视频显示宽度
         *
         * @return 视频显示宽度
         */
        public int getShowWidth() {
            return showWidth;
        }

        /**
         * 获取视频码率
         *
         * @return 视频码率
         */
        public long getVideoBitrate() {
            return videoBitrate;
        }

        /**
         * 获取视频旋转角度
         *
         * @return 视频旋转角度
         */
        public int getVideoRotation() {
            return videoRotation;
        }

        /**
         * 获取视频时长
         *
         * @return 视频时长
         */
        public float getVideoStreamDuration() {
            return videoStreamDuration;
        }

        /**
         * 获取视频宽度
         *
         * @return 视频宽度
         */
        public int getVideoWidth() {
            return videoWidth;
        }

        /**
         * 获取音频时长
         *
         * @return 音频时长
         */
        public float getAudioStreamDuration() {
            return audioStreamDuration;
        }

        /**
         * 获取视频时长
         *
         * @return 视频时长
         */
        public float getVideoDuration() {
            return videoDuration;
        }

        /**
         * 设置视频帧率
         *
         * @param averFrameRate 视频帧率
         */
        public void setAverFrameRate(float averFrameRate) {
            this.averFrameRate = averFrameRate;
        }

        /**
         * 设置视频时长
         *
         * @param videoStreamDuration 视频时长
         */
        public void setVideoStreamDuration(float videoStreamDuration) {
            this.videoStreamDuration = videoStreamDuration;
        }

        /**
         * 获取视频显示高度
         *
         * @return 视频显示高度
         */
        public int getShowHeight() {
            return showHeight;
        }

        /**
         * 设置音频时长
         *
         * @param audioStreamDuration 音频时长
         */
        public void setAudioStreamDuration(float audioStreamDuration) {
            this.audioStreamDuration = audioStreamDuration;
        }

        /**
         * 设置视频时长
         *
         * @param videoDuration 视频时长
         */
        public void setVideoDuration(float videoDuration) {
            this.videoDuration = videoDuration;
        }

        /**
         * 设置显示宽度
         * @param showWidth 显示宽度
         */
        public void setShowWidth(int showWidth) {
            this.showWidth = showWidth;
        }

        /**
         * 设置视频角度
         * @param videoRotation 视频角度
         */
        public void setVideoRotation(int videoRotation) {
            this.videoRotation = videoRotation;
        }


        /**
         * 设置视频码率
         */
        public void setVideoBitrate(long videoBitrate) {
            this.videoBitrate = videoBitrate;
        }
    }

}
