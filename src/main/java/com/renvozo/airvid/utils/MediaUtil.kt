/*
 * Collects media helpers for an editor: checking album picks, reading video and audio metadata
 * with the engine's editor, sampling evenly spaced thumbnail frames, and building engine timelines
 * and groups from timeline entities. getMTMVTimeline delegates to getMTMVGroup, which reads video
 * sizes through getVideoWidthAndHeight. Video sizes and audio durations are kept in two
 * process-wide concurrent maps keyed by path, so repeat lookups skip reopening the file. Every
 * editor or retriever opened here is closed and released before its method returns. maxSize is
 * shared mutable state that only resetMaxSize restores.
 */
package com.renvozo.airvid.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import com.renvozo.airvid.album.provider.MediaModel
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.edit.bean.SimpleMusicEntity
import com.renvozo.airvid.edit.bean.subtitle.VideoFrameUnit
import com.renvozo.airvid.entity.RGB
import com.renvozo.airvid.entity.ResolutionEnum
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.entity.music.MusicEntity
import com.renvozo.airvid.utils.sp.EditConfig
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.common.file.FileUtils
import com.renvozo.library.util.Debug.Debug
import com.renvozo.media.mtmvcore.MTITrack
import com.renvozo.media.mtmvcore.MTMVConfig
import com.renvozo.media.mtmvcore.MTMVGroup
import com.renvozo.media.mtmvcore.MTMVTimeLine
import com.renvozo.media.mtmvcore.MTMVTrack
import com.renvozo.media.mtmvcore.MTSpriteTrack
import com.renvozo.media.tools.editor.EditorFactory
import com.renvozo.mtmvcore.application.MTMVCoreApplication
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * 媒体工具类
 */
object MediaUtil {
    const val TAG = "MediaUtil"

    /**最大支持时长-毫秒 */
    const val MAX_DURATION = 600 * 1000L

    /**最小支持时长-毫秒 */
    const val MIN_DURATION = 1 * 1000L

    /**默认图片时常*/
    const val DEFAULT_IMAGE_DURATION = 3 * 1000L

    /**最大分辨率限制*/
    var maxSize = ResolutionEnum.R_1080P

    /**
     * 重置最大分辨率
     */
    fun resetMaxSize() {
        // Puts the shared resolution cap back to 1080P. getOutputSize does not read this field; it
        // takes its limit as a parameter.
        maxSize = ResolutionEnum.R_1080P
    }
    /**
     * 重置音乐缓存
     */
    fun resetMusicCache() {
        // Clears music only when a current project exists, then unmutes the original sound and
        // mutes the background music.
        ProjectManager.instance.curProject?.music = null
        EditConfig.setOriginalSoundMute(false)
        EditConfig.setBGMSoundMute(true)
    }


    /**
     * 获取实际的总时长
     */
    fun getRealTotalDuration(timelineEntities: ArrayList<TimelineEntity>): Long {
        // Sums realDuration over all entries; an empty list gives 0.
        var duration = 0L
        timelineEntities.forEach {
            duration += it.realDuration
        }
        return duration
    }

    /**
     * 获取素材列表的总时长
     */
    fun getDuration(mediaList: ArrayList<MediaModel>): Long {
        // Sums dateModified, which verifyVideo fills with the video length in milliseconds, so
        // this only gives a duration after each model has been verified.
        var duration = 0L
        mediaList.forEach {
            duration += it.dateModified
        }
        return duration
    }

    /**
     * 校验视频有效性[读取视频信息]
     */
    fun verifyVideo(mediaModel: com.renvozo.airvid.album.provider.MediaModel): VerifyCode {
        // Only mediaType 1 is probed; any other type, a failed open, or any Throwable falls
        // through to ERROR_OTHER.
        if (mediaModel.mediaType == 1) {
            try {
                val editor = EditorFactory.createEditor(BaseApplication.getApplication())
                try {
                    if (editor.open(mediaModel.path)) {
                        mediaModel.height = editor.showWidth
                        mediaModel.rotation = editor.showHeight
                        // Scales the editor's videoDuration by 1000 and truncates it to Long
                        // before comparing it with MIN_DURATION, which is 1000 ms.
                        mediaModel.dateModified = (editor.videoDuration * 1000).toLong()

                        mediaModel.selectionOrder = editor.videoBitrate.toInt()
                        return if (mediaModel.dateModified < MIN_DURATION) {
                            VerifyCode.ERROR_TOO_SHORT
                        } else {
                            VerifyCode.AVAILABLE
                        }
                    }
                } finally {
                    // Runs on every path out of the inner try, including the early return, so the
                    // editor is always closed and released.
                    editor.close()
                    editor.release()
                }
            } catch (t: Throwable) {
                Debug.e(t)
            }
        }
        return VerifyCode.ERROR_OTHER
    }


    /**
     * 校验结果码
     */
    enum class VerifyCode {
        /**
         * AVAILABLE means the video opened and lasted at least MIN_DURATION; ERROR_TOO_SHORT means
         * it opened but was shorter.
         */
        AVAILABLE,
        ERROR_TOO_SHORT,
        ERROR_OTHER
    }

    /**
     * 获取视频帧意义体
     * @param timelineEntities 时间线列表
     */
    fun getVideoFrameUnits(timelineEntities: ArrayList<TimelineEntity>?): ArrayList<VideoFrameUnit> {
        val list = ArrayList<VideoFrameUnit>()
        // A null or empty input returns a new empty list, never null.
        if (timelineEntities.isNullOrEmpty()) {
            return list
        }
        for (timeline in timelineEntities) {
            val path = timeline.path
            val duration = timeline.realDuration

            // Skips entries whose file is missing or whose realDuration is negative. A zero
            // duration is still kept.
            if (!FileUtils.isFileExist(path) || duration < 0) {
                continue
            }

            // The last argument is true only for type 0 entries; getMTMVGroup treats type 1 as
            // video.
            val unit = VideoFrameUnit(path, duration, timeline.cutStart, timeline.type == 0)
            list.add(unit)
        }
        return list
    }


    /**
     * 校验图片有效性
     */
    fun verifyImage(mediaModel: com.renvozo.airvid.album.provider.MediaModel): Boolean {
        return try {
            // Non-image types (mediaType other than 0) and missing files fail without decoding
            // anything.
            if (mediaModel.mediaType != 0 || !FileUtil.isExists(mediaModel.path)) {
                false
            } else {
                // Decodes only when one of the two stored dimension fields is still 0. Setting
                // inJustDecodeBounds reads the size without allocating pixels.
                if (mediaModel.height == 0 || mediaModel.rotation == 0) {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(mediaModel.path, options)
                    mediaModel.apply {
                        height = options.outWidth
                        rotation = options.outHeight
                    }
                }
                // An unreadable file leaves the bounds at -1 or 0, so this check returns false.
                mediaModel.height > 0 && mediaModel.rotation > 0
            }
        } catch (e: Exception) {
            Debug.e(e)
            false
        }
    }

    /**
     * Copies the listed fields one by one into a new SimpleMusicEntity; fields not listed keep
     * their defaults.
     */
    fun convert2SimpleMusic(musicEntity: MusicEntity): SimpleMusicEntity {
        val simpleMusicEntity = SimpleMusicEntity()
        simpleMusicEntity.id = musicEntity.mId
        simpleMusicEntity.categoryId=musicEntity.categoryId
        simpleMusicEntity.savePath = musicEntity.savePath
        simpleMusicEntity.cutStart = musicEntity.cutStart
        simpleMusicEntity.cutEnd = musicEntity.cutEnd
        simpleMusicEntity.videoDurationMills = musicEntity.videoDurationMills
        simpleMusicEntity.durationMills = musicEntity.durationMills
        simpleMusicEntity.position = musicEntity.position
        return simpleMusicEntity
    }


    // 视频宽高缓存
    private val mVideoCacheSizes = ConcurrentHashMap<String, Array<Int>>()

    /**
     * 获取视频宽高
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return [width, height]
     */
    fun getVideoWidthAndHeight(context: Context, fileName: String): Array<Int> {
        // A cache hit returns the same array instance each time, so callers must not modify it.
        return if (mVideoCacheSizes.containsKey(fileName)) {
            mVideoCacheSizes.getValue(fileName)
        } else {
            // The first lookup for a path opens the file and caches showWidth and showHeight as
            // [width, height].
            val editor = EditorFactory.createEditor(context)
            editor.open(fileName)
            val sizes = arrayOf(editor.showWidth, editor.showHeight)
            mVideoCacheSizes[fileName] = sizes
            editor.close()
            editor.release()
            sizes
        }
    }

    /**
     * 获取视频指定均分帧时间
     * @param startPosition 开始时间
     * @param endPosition 结束时间
     * @param thumbnailsCount 帧数
     */
    fun getVideoFrameMsList(startPosition: Long = 0, endPosition: Long, thumbnailsCount: Int): ArrayList<Long> {
        val list = ArrayList<Long>()
        // Integer division spaces the frames evenly. For example, start 0, end 10000 and count 5
        // give time 2500, so the list is 0, 2500, 5000, 7500 and then 9200 for the last frame.
        val time = (endPosition - startPosition) / (thumbnailsCount - 1.toLong())
        for (j in 0 until thumbnailsCount) {
            list.add(
                    if (j == (thumbnailsCount - 1)) {
                        //最后一帧不能超出总时间限制
                        if (time > 1000) endPosition - 800 else endPosition
                    } else {
                        j * time + startPosition
                    }
            )
        }
        return list
    }

    /**
     * 获取视频指定均分帧
     * @param srcPath 视频路径
     * @param extractWidth  目标宽度
     * @param startPosition 开始时间
     * @param endPosition 结束时间
     * @param thumbnailsCount 帧数
     */
    @Throws(IOException::class)
    fun getVideoThumbnails(srcPath: String, extractWidth: Int, startPosition: Long = 0, endPosition: Long, thumbnailsCount: Int): ArrayList<Bitmap?> {
        val list = ArrayList<Bitmap?>()
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(srcPath)
            // Uses the same spacing and last-frame rule as getVideoFrameMsList, so the times match
            // that list index for index.
            val time = (endPosition - startPosition) / (thumbnailsCount - 1.toLong())
            for (j in 0 until thumbnailsCount) {
                // A frame the retriever cannot return is added as null, so the list length always
                // equals thumbnailsCount.
                list.add(if (j == (thumbnailsCount - 1)) {
                    //最后一帧不能超出总时间限制
                    extraFrame(retriever, extractWidth, if (time > 1000) endPosition - 800 else endPosition)
                } else {
                    extraFrame(retriever, extractWidth, j * time + startPosition)
                })
            }
        } finally {
            // The retriever is released even if setDataSource or extraction throws.
            retriever.release()
        }
        return list
    }

    /**
     * 抽取帧并计算缩放
     * @param mmr 视频读取器
     * @param extractWidth 目标宽度
     * @param time 帧时间-毫秒
     */
    private fun extraFrame(mmr: MediaMetadataRetriever, extractWidth: Int, time: Long): Bitmap? {
        // getFrameAtTime takes microseconds, so the millisecond time is multiplied by 1000.
        // OPTION_CLOSEST_SYNC returns the nearest sync frame, not the exact one.
        val bitmap = mmr.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        if (bitmap != null) {
            val dstBitmap = scaleFrameImage(extractWidth, bitmap)
            // The full-size source frame is recycled after scaling; only the scaled copy is
            // returned.
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            return dstBitmap
        }
        return null
    }

    /**
     * 保证视频帧宽度一致
     *
     * @param extractWidth 目标宽度
     * @param frameBitmap 原始帧Bitmap
     */
    private fun scaleFrameImage(extractWidth: Int, frameBitmap: Bitmap): Bitmap {
        val width = frameBitmap.width
        val height = frameBitmap.height
        // Uses one scale factor for both axes so the aspect ratio is kept. For example, a 1280x720
        // frame with extractWidth 160 gets scale 0.125 and becomes 160x90.
        val scale = 1.0f * extractWidth / width// 这里统一宽度
        val matrix: Matrix = Matrix()
        matrix.postScale(scale, scale)
        // The last argument enables filtering while resampling.
        return Bitmap.createBitmap(frameBitmap, 0, 0, width, height, matrix, true)
    }


    // 音乐时长缓存
    private val mAudioCacheDurations = ConcurrentHashMap<String, Long>()


    /**
     * 获取音频时长
     * @param context 上下文
     * @param filePath 文件路径
     */
    fun getAudioDuration(context: Context, filePath: String): Long {
        // Cached values are used only when positive, so a duration of 0 or less is probed again on
        // the next call.
        if (mAudioCacheDurations.containsKey(filePath) && mAudioCacheDurations.getValue(filePath) > 0) {
            return mAudioCacheDurations.getValue(filePath)
        } else {
            val editor = EditorFactory.createSimpleEditor(context)
            editor.open(filePath)
            // Integer division by 1000 truncates the editor's audio stream duration before it is
            // cached and returned.
            val duration = editor.audioStreamDuration / 1000
            mAudioCacheDurations[filePath] = duration
            editor.close()
            editor.release()
            return duration
        }
    }

    /**
     * 获取MVTimeline
     *
     * @param context
     * @param timelineEntity    视频实体
     * @param bgRGB   背景颜色
     * @param startTime  裁剪开始
     * @param duration    裁剪结束
     */
    fun getMTMVTimeline(context: Context, timelineEntity: TimelineEntity, bgRGB: RGB? = null, startTime: Long = 0, duration: Long = timelineEntity.duration): MTMVTimeLine {
        val timeLine = MTMVTimeLine()
        // When no group can be created, the timeline is returned empty and the background colour
        // is not set.
        getMTMVGroup(context, timelineEntity, startTime, duration)?.apply {
            timeLine.pushBackGroup(this)
            bgRGB?.apply {
                timeLine.setBackgroundColor(this.r, this.g, this.b)
            }
            // The local group reference is released after being pushed onto the timeline.
            this.release()
        }
        return timeLine
    }

    /**
     * 获取MVGroup
     *
     * @param context
     * @param timelineEntity    视频实体
     * @param startTime  裁剪开始
     * @param duration    裁剪结束
     */
    fun getMTMVGroup(context: Context, timelineEntity: TimelineEntity, startTime: Long = 0, duration: Long = timelineEntity.duration): MTMVGroup? {

        val videoTrack: MTITrack

        // Type 1 becomes a video track that starts at startTime, clamped to at least 0, and runs
        // for duration, falling back to the entity duration when duration is not positive.
        if (timelineEntity.type == 1) {
            videoTrack = MTMVTrack.CreateVideoTrack(timelineEntity.path, 0, if (duration > 0) duration else timelineEntity.duration, if (startTime >= 0) startTime else 0)
        } else {
            // A picture's length is duration minus startTime. For example, duration 3000 and
            // startTime 5000 give -2000, which falls back to 3000; when duration is also not
            // positive, the entity duration is used.
            var trackDuration = duration - startTime
            trackDuration = if (trackDuration > 0) trackDuration else if (duration > 0) duration else timelineEntity.duration
            videoTrack = MTSpriteTrack.CreatePictureTrack(timelineEntity.path, 0, trackDuration)
        }

        // The group is sized to the track's own duration. A null group causes the track to be
        // released and null to be returned.
        val anGroup = MTMVGroup.obtainVideoGroup(videoTrack.duration)
        if (anGroup != null) {
            val width: Float
            val height: Float

            if (timelineEntity.type == 1) {
                val sizes = getVideoWidthAndHeight(context, timelineEntity.path)
                // Video dimensions come from the cached size lookup passed through the engine's
                // best output size; pictures use the entity's stored width and height.
                val videoSize = MTMVCoreApplication.CalculateBestVideoOutputSize(sizes[0], sizes[1])
                width = videoSize.first.toFloat()
                height = videoSize.second.toFloat()
            } else {
                width = timelineEntity.width.toFloat()
                height = timelineEntity.height.toFloat()
            }

            // At 90 or 270 degrees width and height are swapped, so the track box fits the rotated
            // content.
            if (timelineEntity.rotateAngle == 0 || timelineEntity.rotateAngle == 180) {
                videoTrack.setWidthAndHeight(width, height)
            } else {
                videoTrack.setWidthAndHeight(height, width)
            }

            videoTrack.setScaleType(2)
            // Centres the track on the engine's configured MV canvas.
            videoTrack.setCenter(MTMVConfig.getMVSizeWidth() / 2.0f, MTMVConfig.getMVSizeHeight() / 2.0f)
            videoTrack.setAudioTimescaleMode(0)
            videoTrack.setContentRotateAngle(timelineEntity.rotateAngle);
            videoTrack.setFlip(timelineEntity.flip)
            anGroup.addTrack(videoTrack)
            anGroup.setSpeed(timelineEntity.speed)
            anGroup.volume = timelineEntity.volume
            // The local track reference is released once it has been added to the group.
            videoTrack.release()
        } else {
            videoTrack.release()
        }

        return anGroup
    }

    /**
     * 获取用于合成的输出尺寸
     */
    fun getOutputSize(width: Int, height: Int, maxResolution: ResolutionEnum): Array<Int> {
        Debug.d(TAG, "输入尺寸：${width}x$height，最大分辨率：$maxResolution")
        var outResolution: ResolutionEnum? = null
        // Works on the long and short sides so one rule covers both landscape and portrait; the
        // orientation is restored at the end.
        var bigSideLength: Int = Math.max(width, height)
        var smallSideLength: Int = Math.min(width, height)
        // Sources whose long side is below 640P's width are scaled up to 640P. Sources above
        // maxResolution's width are scaled down to it, and sizes in between are returned
        // unchanged.
        if (bigSideLength < ResolutionEnum.R_640P.width) {
            outResolution = ResolutionEnum.R_640P
        } else {
            if (bigSideLength > maxResolution.width) {
                outResolution = maxResolution
            }
        }
        Debug.d(TAG, "目标分辨率：$outResolution")
        if (outResolution != null) {
            // Compares the source's long/short ratio with the target's. A narrower source fixes
            // the short side to the target height; a wider one fixes the long side to the target
            // width. For example, with ratio 3.0 at or above the target ratio, the long side
            // becomes the target width W and the short side becomes W/3, truncated.
            val ratio = 1.0f * bigSideLength / smallSideLength  // 尺寸比例
            // 和输出分辨率的尺寸比例对比
            if (ratio < outResolution.ratio) {
                smallSideLength = outResolution.height
                bigSideLength = (smallSideLength * ratio).toInt()
            } else {
                bigSideLength = outResolution.width
                smallSideLength = (bigSideLength / ratio).toInt()
            }
        }
        // 按视频横竖屏返回分辨率
        return if (width > height) {
            Debug.d(TAG, "输出尺寸：${bigSideLength}x$smallSideLength")
            arrayOf(bigSideLength, smallSideLength)
        } else {
            Debug.d(TAG, "输出尺寸：${smallSideLength}x$bigSideLength")
            arrayOf(smallSideLength, bigSideLength)
        }
    }

    /**
     * 读取图片旋转角度
     * @param path 路径
     */
    fun readPictureOrientation(path: String): Int {
        // An empty path returns 0 without opening the file.
        if (TextUtils.isEmpty(path)) {
            return 0
        }

        var result = 0
        try {
            val exifInterface = ExifInterface(path)
            // Only the three plain rotation tags are mapped. Normal, undefined and flipped
            // orientations leave the result at 0, and a read error is logged and also gives 0.
            when (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> result = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> result = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> result = 270
            }
        } catch (e: Exception) {
            Debug.w(e)
        }
        return result
    }
}
