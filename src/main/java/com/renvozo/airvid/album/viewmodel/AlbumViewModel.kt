/*
 * Turns a user's album selection into timeline entities on a background thread, shrinking
 * oversized images and videos first. A caller runs checkMedias, which fills compressedVideos with
 * the ids of large videos that have no compressed copy yet and posts a verdict to
 * onCheckCompleted. Then convert2TimelineEntities walks the selection, resizes images through
 * checkImage, optionally compresses videos through compressedVideo, and posts the result or null
 * to onConvertCompleted. compressedCount, compressedVideos and isAbortCompress are shared by both
 * calls, so checkMedias must run first for progress and abort to behave. Results leave only
 * through LiveData postValue, since the work runs on ThreadExecutor threads.
 */
package com.renvozo.airvid.album.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.annotation.WorkerThread
import android.text.TextUtils
import com.renvozo.airvid.album.provider.MediaModel
import com.renvozo.airvid.entity.ResolutionEnum
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.entity.TimelineEntityListWrapper
import com.renvozo.airvid.utils.AVBitmapUtil
import com.renvozo.airvid.utils.DeviceLevelUtil
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.media.tools.editor.AbstractVideoEditor
import com.renvozo.media.tools.editor.CutConfig
import com.renvozo.media.tools.editor.EditorFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 相册的ViewModel
 */
class AlbumViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * TYPE_* values are compared against MediaModel.mediaType; COMPRESS_STATUS_* values are what
     * onCompressStatusChanged receives from the editor callbacks.
     */
    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_VIDEO = 1
        const val TYPE_UNKNOWN = 2

        const val COMPRESS_STATUS_BEGAN = 1
        const val COMPRESS_STATUS_ENDED = 2
        const val COMPRESS_STATUS_CANCELED = 3

        private const val TAG = "AlbumViewModel"
    }

    /**
     * Progress units earned by finished videos: each onEnded adds 100, and onProgress adds the
     * current video's share on top. Reset only by checkMedias.
     */
    private var compressedCount = 0

    private var compressedPercent = 0

    /**
     * Editor of the video being compressed now, kept so abortCompress can reach it; set back to
     * null once compressedVideo is done with it.
     */
    private var videoEditor: AbstractVideoEditor? = null

    /**
     * Set by the editor's onCanceled and cleared only in checkMedias; convert2TimelineEntities
     * reads it after each video to stop the whole conversion.
     */
    private var isAbortCompress = false

    /**
     * 检查重设分辨率结果回调
     */
    val onCheckCompleted: MutableLiveData<Int> by lazy {
        // Receives 0 when the selection is null or empty, 1 when some video exceeds the size
        // threshold and 2 otherwise.
        MutableLiveData<Int>()
    }

    /**
     * 转化结果回调
     */
    val onConvertCompleted: MutableLiveData<TimelineEntityListWrapper> by lazy {
        MutableLiveData<TimelineEntityListWrapper>()
    }

    /**
     * 压缩进度回调
     */
    val onCompressProgressChanged: MutableLiveData<String> by lazy {
        // Receives the overall percent across all queued videos as text, such as "75%".
        MutableLiveData<String>()
    }

    /**
     * 压缩状态回调
     */
    val onCompressStatusChanged: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    /**
     * 待压缩视频的 id
     */
    private val compressedVideos: ArrayList<String> by lazy { ArrayList<String>() }

    /**
     * 终止压缩
     */
    fun abortCompress() {
        // Only an open, available editor is aborted; between videos videoEditor is null and the
        // call does nothing. Cancellation reaches the conversion through onCanceled setting
        // isAbortCompress.
        videoEditor?.let {
            if (it.isAvailable) {
                videoEditor?.abort()
            }
        }
    }

    /**
     * 检查视频是否需要压缩
     *
     * @param mediaModels         选择的媒体文件
     */
    fun checkMedias(mediaModels: ArrayList<MediaModel>?) {
        ThreadExecutor.executeFast(object : AbsNamedRunnable("CheckMediasTask") {
            override fun execute() {
                if (mediaModels == null || mediaModels.isEmpty()) { // 判空
                    onCheckCompleted.postValue(0)
                    return
                }
                // Resets the shared compression state for a fresh run; convert2TimelineEntities
                // uses compressedVideos.size as the divisor of its progress.
                compressedVideos.clear()
                compressedCount = 0
                isAbortCompress = false
                val clonedMediaModels = ArrayList<MediaModel>()
                clonedMediaModels.addAll(mediaModels)
                // The threshold is the width of the 640P resolution on low-end devices and of 720P
                // elsewhere; either dimension above it marks the video as large.
                val videoWidth = if (DeviceLevelUtil.isLowDevice())
                    ResolutionEnum.R_640P.width
                else
                    ResolutionEnum.R_720P.width
                var needCompress = false
                for (model in clonedMediaModels) {
                    if (model.mediaType == AlbumViewModel.TYPE_VIDEO) {
                        // 视频可能没有获取到宽高
                        if (model.height == 0 || model.rotation == 0) {
                            // When either stored dimension is 0, both are read from the file with
                            // an editor: model.height takes showWidth and model.rotation takes
                            // showHeight, the order every size check here uses. If open fails they
                            // stay as they were.
                            val retriever = EditorFactory.createEditor(BaseApplication.getApplication())
                            if (retriever.open(model.path)) {
                                model.height = retriever.showWidth
                                model.rotation = retriever.showHeight
                            }
                            retriever.close()
                        }
                        if (model.height > videoWidth || model.rotation > videoWidth) {
                            // A large video is queued only once per mediaId and only if no
                            // compressed copy exists yet, so already compressed videos don't count
                            // toward progress; needCompress is still set for them.
                            if (!compressedVideos.contains(model.mediaId.toString())
                                    && TextUtils.isEmpty(getVideoCompressedOutFile(model))) {
                                compressedVideos.add(model.mediaId.toString())
                            }
                            needCompress = true
                        }
                    }
                }

                if (needCompress) {
                    onCheckCompleted.postValue(1)
                } else {
                    onCheckCompleted.postValue(2)
                }
            }
        })
    }

    /**
     * 将选择的媒体文件转换为时间轴实体类
     *
     * @param mediaModels         选择的媒体文件
     * @param needCompressVideo   是否压缩视频
     */
    fun convert2TimelineEntities(mediaModels: ArrayList<MediaModel>, needCompressVideo: Boolean = false) {
        ThreadExecutor.executeFast(object : AbsNamedRunnable("ConvertTask") {
            override fun execute() {
                try {
                    val entities = ArrayList<TimelineEntity>()
                    var totalDuration: Long = 0

                    // An empty selection still posts a wrapper with zero duration and no entities.
                    if (mediaModels.isEmpty()) { // 判空
                        onConvertCompleted.postValue(TimelineEntityListWrapper(totalDuration, entities))
                        return
                    }
                    val clonedMediaModels = ArrayList<MediaModel>()
                    clonedMediaModels.addAll(mediaModels)

                    for (model in clonedMediaModels) {
                        // 图片进行分辨率检测
                        if (model.mediaType == TYPE_IMAGE) {
                            checkImage(model)

                        // 视频符合条件才转码
                        } else if (model.mediaType == TYPE_VIDEO) {
                            if (needCompressVideo) {
                                compressedVideo(model)
                                // After a cancelled compression the partly written output for this
                                // video is deleted and null is posted, so no entities are
                                // delivered.
                                if (isAbortCompress) {
                                    val compressedFileName = getCompressedFileName(model)
                                    compressedFileName?.let {
                                        val file = File(it)
                                        if (file.exists()) {
                                            file.delete()
                                        }
                                    }
                                    onConvertCompleted.postValue(null)
                                    return
                                }
                            }
                        }
                        // Every model, compressed or not, becomes an entity; totalDuration sums
                        // entity durations, e.g. a video with duration 5000 plus one image gives
                        // 8000.
                        val entity = createTimelineEntity(model)
                        totalDuration += entity.duration
                        entities.add(entity)
                    }
                    onConvertCompleted.postValue(TimelineEntityListWrapper(totalDuration, entities))
                } catch (e: Exception) {
                    Debug.d(e)
                    onConvertCompleted.postValue(null)
                }
            }
        })
    }

    /**
     * 获取视频的压缩产物
     *
     * @param model               Origin Media Model
     * @return 压缩产物存在时返回其路径，否则返回 null
     */
    private fun getVideoCompressedOutFile(model: MediaModel): String? {
        // Returns the target name only when that file already exists on disk, which is how output
        // from earlier runs gets reused.
        val compressedFileName = getCompressedFileName(model)
        if (!TextUtils.isEmpty(compressedFileName) && File(compressedFileName).exists()) {
            return compressedFileName
        }
        return null
    }

    /**
     * 获取转码目标文件名
     *
     * @param model         Origin Media Model
     */
    private fun getCompressedFileName(model: MediaModel): String? {
        val path = model.path
        // The suffix runs from the last '.' in the whole path and is lowercased. For example,
        // "/sd/clip.MP4" with mediaId 42 gives "42.mp4". A path without a dot makes substring
        // throw.
        val suffix = path.substring(path.lastIndexOf(".", ignoreCase = false)).lowercase()
        return FileUtil.getResizeVideoPath(model.mediaId.toString() + suffix)
    }

    /**
     * 将媒体文件转换为时间轴实体类
     *
     * @param model         媒体文件
     * @return 将媒体文件转换为时间轴实体类
     */
    private fun createTimelineEntity(model: MediaModel): TimelineEntity {
        // Fields are copied as they stand: width from model.height, height from model.rotation,
        // bitrate from selectionOrder, and for videos both durations from dateModified. Images get
        // a fixed duration and total duration of 3000.
        val entity = TimelineEntity()
        entity.setStart(0)
        entity.setPath(model.path)
        entity.setThumbUri(model.uri?.toString() ?: "")
        entity.setVolume(1.0f)
        entity.setWidth(model.height)
        entity.setHeight(model.rotation)
        entity.setType(model.mediaType)
        entity.setBitrate(model.selectionOrder)
        if (model.mediaType == TYPE_VIDEO) {
            entity.setDuration(model.dateModified)
            entity.setVideoTotalDuration(model.dateModified)
        } else {
            entity.setVideoTotalDuration(3000L)
            entity.setDuration(3000L)
        }
        return entity
    }

    /**
     * 压缩视频为手机支持的分辨率
     *
     * @param model         媒体文件
     */
    @WorkerThread
    private fun compressedVideo(model: MediaModel) {
        // Only videos with a dimension over MediaUtil.maxSize.width are touched; this limit is
        // separate from the device-level threshold that checkMedias uses.
        if (model.height > MediaUtil.maxSize.width
                || model.rotation > MediaUtil.maxSize.width) {
            // 判断压缩后的文件是否存在，如果存在，则更换model path ，跳出。
            val exitFilePath = getVideoCompressedOutFile(model)
            // A compressed copy from an earlier run is reused by pointing model.path at it, with
            // no editor and no progress or status events.
            if (!TextUtils.isEmpty(exitFilePath)) {
                model.path = exitFilePath
                return
            }

            val outputFile = getCompressedFileName(model)
            videoEditor = EditorFactory.createEditor(BaseApplication.getApplication())
            videoEditor?.run {
                if (open(model.path)) {
                    setListener(object : AbstractVideoEditor.EditListener {
                        override fun onEnded(editor: AbstractVideoEditor?) {
                            // MediaModel.path to compressed path
                            model.path = outputFile
                            // Counts one more video as fully done, so the next video's progress
                            // starts from here.
                            compressedCount += 100
                            Debug.d(TAG, "${Thread.currentThread().name} Ended")
                            onCompressStatusChanged.postValue(COMPRESS_STATUS_ENDED)
                        }

                        override fun onCanceled(editor: AbstractVideoEditor?) {
                            isAbortCompress = true
                            Debug.d(TAG, "${Thread.currentThread().name} Canceled")
                            onCompressStatusChanged.postValue(COMPRESS_STATUS_CANCELED)
                        }

                        override fun onBegan(editor: AbstractVideoEditor?) {
                            Debug.d(TAG, "${Thread.currentThread().name} Began")
                            onCompressStatusChanged.postValue(COMPRESS_STATUS_BEGAN)
                        }

                        override fun onProgress(editor: AbstractVideoEditor?, progress: Double, total: Double) {
                            // Overall percent is (finished*100 + current percent) / (queued*100) *
                            // 100; with 2 queued, one finished and the current one at progress 50
                            // of total 100, this gives (100+50)/200*100 = 75.
                            compressedPercent = ((compressedCount + progress / total * 100) / (compressedVideos.size * 100) * 100).toInt()
                            Debug.d(TAG, "${Thread.currentThread().name} Changed : total = $total ,progress = $progress, percent = ${(progress / total * 100).toInt()}%, allPercent = $compressedPercent%")
                            onCompressProgressChanged.postValue("$compressedPercent%")
                        }

                    })

                    // The output size comes from MediaUtil.getOutputSize with the source
                    // dimensions and MediaUtil.maxSize, and the output is written to the name from
                    // getCompressedFileName.
                    val cutConfig = CutConfig()
                    Debug.d(TAG, "原分辨率：${model.height}x${model.rotation}")
                    val size = MediaUtil.getOutputSize(model.height, model.rotation, MediaUtil.maxSize)
                    cutConfig.setOutput(outputFile, size[0], size[1])
                    Debug.d(TAG, "压缩后分辨率：${size[0]}x${size[1]}")
                    cutVideo(cutConfig)
                    close()
                    release()
                }
                // Cleared whether or not open succeeded, so abortCompress has nothing to act on
                // once this video is done.
                videoEditor = null
            }
        }
    }

    /**
     * 调整图片尺寸
     */
    private fun checkImage(model: MediaModel) {
        // Decodes bounds only, so no pixels are loaded; model.height and model.rotation take the
        // file's width and height before any check. A file that can't be decoded leaves them at 0,
        // and the image is left alone.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(model.path, options)
        model.height = options.outWidth
        model.rotation = options.outHeight
        Debug.d(TAG, "图片宽高 = ${model.height}x${model.rotation}")
        if (model.height == 0 || model.rotation == 0) {
            return
        }
        // 计算得到需要压缩到最终尺寸
        val size = MediaUtil.getOutputSize(model.height, model.rotation, MediaUtil.maxSize)
        // 原图尺寸和最后尺寸一样时，不进行处理
        if (model.height == size[0] && model.rotation == size[1]) {
            return
        }
        // Without a resize directory the original file is used unchanged.
        val resizeDir = FileUtil.getResizeImageDir() ?: return
        val destFile = File(resizeDir, model.mediaId.toString() + ".jpg")
        // A resized file is reused by mediaId. In that case the model takes the dimensions read
        // from that file.
        if (destFile.exists()) { // 使用已经压缩过的图片
            Debug.d(TAG, "使用已压缩过的图片 = ${destFile.absolutePath}")
            val destOptions = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(destFile.absolutePath, destOptions)
            if (destOptions.outWidth > 0 && destOptions.outHeight > 0) {
                model.height = destOptions.outWidth
                model.rotation = destOptions.outHeight
            }
            model.path = destFile.absolutePath
            return
        }
        // 计算得到inSampleSize
        val widthRatio = Math.ceil((options.outWidth * 1.0 / size[0]).toDouble()).toInt()
        val heightRatio = Math.ceil((options.outHeight * 1.0 / size[1]).toDouble()).toInt()
        if (widthRatio <= 1 && heightRatio <= 1) {
            return
        }
        // 加载到内存中并且按图片方向调整
        options.inSampleSize = Math.max(widthRatio, heightRatio)
        options.inJustDecodeBounds = false

        var decodeBitmap = BitmapFactory.decodeFile(model.path, options)
        if (decodeBitmap == null) return
        // The decoded bitmap is passed to AVBitmapUtil.transformBitmap with the orientation read
        // from the file, and the result is what gets saved and measured.
        decodeBitmap = AVBitmapUtil.transformBitmap(decodeBitmap, MediaUtil.readPictureOrientation(model.path).toFloat(), 0, true)

        Debug.d(TAG, "resize = ${decodeBitmap.width}x${decodeBitmap.height} ")
        // 保存到文件
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(destFile)
            // JPEG quality is 100. A false return is turned into an exception, so the half-written
            // file is deleted and the model keeps its original path.
            if (!decodeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw IOException("compress returned false")
            }
            fos.flush()
            model.path = destFile.absolutePath
            // The model takes the dimensions of the bitmap actually written, not the computed
            // target size.
            model.height = decodeBitmap.width
            model.rotation = decodeBitmap.height
        } catch (e: Exception) {
            Debug.d(e)
            destFile.delete()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                Debug.d(e)
            }

        }
        // The bitmap is recycled on both success and failure, after the stream has been closed.
        decodeBitmap.recycle()
    }
}
