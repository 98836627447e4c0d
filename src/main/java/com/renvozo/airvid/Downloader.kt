/*
 * Runs material downloads through OkDownload, with this singleton acting as the listener for every
 * task it queues. When a download ends, the code post-processes the entity according to its type.
 * Fonts and music get their saved path written to the database. Frame, filter, transition, text
 * template and text animation archives are unzipped into a folder per category and id, their
 * config.json is read, the archive is deleted and the record is persisted. Observers receive
 * progress percentages and a final cause, which this code can downgrade from COMPLETED to ERROR
 * when unpacking or reading the config fails. Both lists are copy-on-write, so callbacks can
 * iterate them while other threads register listeners or add tasks.
 */
package com.renvozo.airvid

import android.text.TextUtils

import com.google.gson.Gson
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.renvozo.airvid.db.filter.FilterDataManager
import com.renvozo.airvid.db.frame.FrameRepository
import com.renvozo.airvid.db.music.MusicManager
import com.renvozo.airvid.db.text.FontRepository
import com.renvozo.airvid.db.text.TextAnimationRepository
import com.renvozo.airvid.db.text.TextTemplateRepository
import com.renvozo.airvid.db.tran.TranDataManager
import com.renvozo.airvid.entity.BaseDownloadEntity
import com.renvozo.airvid.entity.filter.FilterMaterialEntity
import com.renvozo.airvid.entity.frame.FrameMaterialEntity
import com.renvozo.airvid.entity.music.MusicEntity
import com.renvozo.airvid.entity.text.anim.TextAnimationEntity
import com.renvozo.airvid.entity.text.font.FontMaterialEntity
import com.renvozo.airvid.entity.text.template.TextTemplateEntity
import com.renvozo.airvid.entity.tran.TranMaterialEntity
import com.renvozo.airvid.kotlinx.logError
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.LazyThreadSafetyMode

/**
 * 下载器
 */
object Downloader : DownloadListener1() {

    private const val TAG = "Downloader"

    /**
     * Tasks queued by start and not yet finished, each carrying its entity in tag; start checks it
     * to reject duplicates, and the last line of taskEnd removes the entry.
     */
    private val mTaskList = CopyOnWriteArrayList<DownloadTask>()
    /**
     * Iteration works on a snapshot, so a listener may unregister itself inside a callback without
     * a ConcurrentModificationException.
     */
    private val mObserverList = CopyOnWriteArrayList<Observer>()

    /**
     * Both guards return silently, so a rejected request produces no observer callback at all; the
     * duplicate check runs before the URL and save file check.
     */
    fun start(downloadEntity: BaseDownloadEntity) {
        for (runningTask in mTaskList) {
            // The cast holds because every task in the list was built below with a
            // BaseDownloadEntity as its tag.
            if ((runningTask.tag as BaseDownloadEntity).uniqueId == downloadEntity.uniqueId) {
                Debug.d(TAG, "已存在相关下载任务")
                return
            }
        }
        if (TextUtils.isEmpty(downloadEntity.downloadUrl()) || downloadEntity.saveFile == null) {
            Debug.d(TAG, "下载任务URL为空或无保存路径")
            return
        }
        // With pass-if-completed off, an existing finished file is downloaded again. With
        // UI-thread callbacks off, observers are called on OkDownload's worker threads. Progress
        // callbacks are throttled to at most one every 30 ms.
        val task = DownloadTask.Builder(downloadEntity.downloadUrl(), downloadEntity.saveFile)
                .setPassIfAlreadyCompleted(false).setAutoCallbackToUIThread(false).setMinIntervalMillisCallbackProcess(30).build()
        // The tag must be set before enqueue, because every callback casts it back to the entity.
        task.tag = downloadEntity
        // The task is added before enqueue, so a second start for the same uniqueId is already
        // rejected while this one is still connecting.
        mTaskList.add(task)
        task.enqueue(this)
        Debug.d(TAG, "开始下载：" + downloadEntity.downloadUrl())
    }

    /**
     * Duplicate registrations are ignored, compared by equals.
     */
    fun registerObserver(listener: Observer) {
        if (!mObserverList.contains(listener))
            mObserverList.add(listener)
    }

    fun unregisterObserver(listener: Observer) {
        mObserverList.remove(listener)
    }

    /**
     * Converts bytes to a whole percentage by float division and truncation, e.g. 512 of 2048
     * bytes gives 25.0f, which becomes 25.
     */
    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        val progress = (currentOffset * 100f / totalLength)

        for (listener in mObserverList) {
            listener.progress(task.tag as BaseDownloadEntity, progress.toInt())
        }
    }

    /**
     * Left empty, so only progress and taskEnd reach observers.
     */
    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {}

    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {}

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {}


    /**
     * trueCase starts as the library's cause. Each block below runs only while it is still
     * COMPLETED and both the type enum and the entity class match, the class check being what
     * enables the smart cast. A failed unzip or missing config sets ERROR, so later blocks are
     * skipped.
     */
    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
        Debug.d(TAG, "下载结束，结束状态：${cause.name}，原因：${realCause?.message}")
        var trueCase = cause
        val entity = task.tag as BaseDownloadEntity
        // 更新数据库
        if (trueCase == EndCause.COMPLETED && entity.type == BaseDownloadEntity.Type.FONT && entity is FontMaterialEntity) {
            // Set to 1 before the record is saved, together with the absolute path of the
            // downloaded file.
            entity.isRedShowed = 1
            entity.savePath = entity.saveFile.absolutePath
            FontRepository.instance.updateMaterial(entity)
        }
        // 更新数据库
        if (trueCase == EndCause.COMPLETED && entity.type == BaseDownloadEntity.Type.MUSIC && entity is MusicEntity) {
            entity.savePath = entity.saveFile.absolutePath
            // The duration is read from the saved audio file, so savePath must be assigned first.
            entity.durationMills = MediaUtil.getAudioDuration(BaseApplication.getApplication(), entity.savePath)
            MusicManager.getInstance().updateMusic(entity)
        }
        // 解压
        if (trueCase == EndCause.COMPLETED && entity.type == BaseDownloadEntity.Type.FRAME && entity is FrameMaterialEntity) {
            // For example, categoryId 3 and mId 17 unpack to the files dir, then FRAME_DIR_PATH,
            // then /3/17.
            val unZipPath = FileUtil.getFilesDirPath(null) + FileUtil.FRAME_DIR_PATH + File.separator + entity.categoryId + File.separator + entity.mId
            if (FileUtil.unZip(entity.saveFile.absolutePath, unZipPath)) {
                entity.upZipPath = unZipPath
                // The archive is deleted and the record updated only on a successful unzip; on
                // failure the zip remains and the database is untouched.
                FileUtil.deleteFile(entity.saveFile.absolutePath)
                FrameRepository.getInstance().updateMaterial(entity)
            } else {
                trueCase = EndCause.ERROR
                Debug.d(TAG, "边框资源解压失败")
            }
        }
        // 解压
        if (trueCase == EndCause.COMPLETED && entity.type == BaseDownloadEntity.Type.FILTER && entity is FilterMaterialEntity) {
            val unZipPath = FileUtil.getFilesDirPath(null) + FileUtil.FILTER_DIR_PATH + File.separator + entity.categoryId + File.separator + entity.mId
            if (FileUtil.unZip(entity.saveFile.absolutePath, unZipPath)) {
                try {
                    entity.upZipPath = unZipPath
                    // config.json is expected at the root of the extracted folder; a read or parse
                    // exception is only logged and leaves configEntity as it was.
                    val json = FileUtil.getJsonFromFile(entity.upZipPath + File.separator + "config.json")
                    entity.configEntity = mGson.fromJson(json, FilterMaterialEntity.ConfigEntity::class.java)
                } catch (e: Exception) {
                    Debug.d(TAG, "获取滤镜配置信息失败：" + e.message)
                }

                // The archive is removed even when the config could not be parsed.
                FileUtil.deleteFile(entity.saveFile.absolutePath)
                // A filter without config counts as failed: upZipPath is cleared on the entity and
                // the database is not updated.
                if (entity.configEntity == null) {
                    trueCase = EndCause.ERROR
                    entity.upZipPath = null
                } else {
                    FilterDataManager.getInstance().updateMaterial(entity)
                }
            } else {
                trueCase = EndCause.ERROR
                Debug.d(TAG, "滤镜资源解压失败")
            }
        }

        if (trueCase == EndCause.COMPLETED && entity.type == BaseDownloadEntity.Type.TRAN && entity is TranMaterialEntity) {
            // The same flow as filters, except the record is stored through saveMaterial.
            val unZipPath = FileUtil.getFilesDirPath(null) + FileUtil.TRAN_DIR_PATH + File.separator + entity.categoryId + File.separator + entity.mId
            if (FileUtil.unZip(entity.saveFile.absolutePath, unZipPath)) {
                try {
                    entity.upZipPath = unZipPath
                    val json = FileUtil.getJsonFromFile(entity.upZipPath + File.separator + "config.json")
                    entity.configEntity = mGson.fromJson(json, TranMaterialEntity.ConfigEntity::class.java)
                } catch (e: Exception) {
                    Debug.d(TAG, "获取转场配置信息失败：" + e.message)
                }

                FileUtil.deleteFile(entity.saveFile.absolutePath)
                if (entity.configEntity == null) {
                    trueCase = EndCause.ERROR
                    entity.upZipPath = null
                } else {
                    TranDataManager.getInstance().saveMaterial(entity)
                }
            } else {
                trueCase = EndCause.ERROR
                Debug.d(TAG, "转场资源解压失败")
            }
        }

        // 文字模板的处理
        if (trueCase == EndCause.COMPLETED && entity.type == BaseDownloadEntity.Type.TEXT_TEMPLATE && entity is TextTemplateEntity) {
            val unZipPath = FileUtil.getFilesDirPath(null) + FileUtil.TEXT_TEMPLATE_DIR_PATH + File.separator + entity.categoryId + File.separator + entity.mId
            //预设一个config文件，如果fromjson的时候出来是null，就直接使用这个预设model
            entity.configEntity = TextTemplateEntity.ConfigEntity()
            // If saveFile is null, the whole block is skipped and trueCase stays COMPLETED.
            entity.saveFile?.let { saveFile ->
                if (FileUtil.unZip(saveFile.absolutePath, unZipPath)) {
                    try {
                        entity.upZipPath = unZipPath
                        // Both upZipPath and savePath point at the extracted folder rather than
                        // the zip.
                        entity.savePath = unZipPath
                        val configPath = unZipPath + File.separator + "config.json"
                        // config json 文件不存在就用以前的信息
                        if (File(configPath).exists()) {
                            val json = FileUtil.getJsonFromFile(configPath)
                            if (!json.isNullOrEmpty()) {
                                val fromJson = Gson().fromJson(json, TextTemplateEntity.ConfigEntity::class.java)
                                if (fromJson != null) {
                                    entity.configEntity = fromJson
                                }
                            }

                        }
                    } catch (e: Exception) {
                        Debug.d(TAG, "文字模板配置信息失败：" + e.message)
                    }
                    // 将资源端上关联的数据覆盖到本地
                    coverOnlineAssociation2Local(entity)
                    FileUtil.deleteFile(saveFile.absolutePath)
                    TextTemplateRepository.instance.updateTextTemplateMaterial(entity)
                } else {
                    trueCase = EndCause.ERROR
                    Debug.d(TAG, "文字模板资源解压失败")
                }
            }
        }

        // 文字动画的处理
        if (trueCase == EndCause.COMPLETED && entity.type == BaseDownloadEntity.Type.TEXT_ANIMATION && entity is TextAnimationEntity) {
            val unZipPath = FileUtil.getFilesDirPath(null) + FileUtil.TEXT_ANIMATION_DIR_PATH + File.separator + entity.categoryId + File.separator + entity.mId
            // A null saveFile is treated like a failed unzip, so the task ends as ERROR.
            val unZipSuccess = entity.saveFile?.let { FileUtil.unZip(it.absolutePath, unZipPath) } ?: false
            if (unZipSuccess) {
                entity.upZipPath = unZipPath
                entity.savePath = unZipPath
                entity.isRedShowed = 1
                // unzip成功之后读取配置文件
                try {
                    val configPath = entity.upZipPath + File.separator + "config.json"
                    // config json 文件不存在就用以前的信息
                    if (File(configPath).exists()) {
                        val json = FileUtil.getJsonFromFile(configPath)
                        if (!json.isNullOrEmpty()) {
                            val fromJson = Gson().fromJson(json, TextAnimationEntity.ConfigEntity::class.java)
                            if (fromJson != null) {
                                entity.configEntity = fromJson
                            }
                        }

                    }
                } catch (e: Exception) {
                    Debug.w("解析文字动画config错误：" + "id: ${entity.mId}" + " msg:${e.message}")
                }
                // Deleting the archive and saving the record both depend on saveFile still being
                // non-null.
                if (entity.saveFile != null) {
                    FileUtil.deleteFile(entity.saveFile!!.absolutePath)
                    TextAnimationRepository.instance.updateMaterial(entity)
                }
            } else {
                trueCase = EndCause.ERROR
                Debug.d(TAG, "文字动画资源解压失败")
            }
        }

        // Observers receive trueCase, not the library cause. The task is removed only after they
        // return, so calling start again for the same uniqueId from inside taskEnd is rejected as
        // a duplicate.
        for (listener in mObserverList) {
            listener.taskEnd(entity, trueCase)
        }
        mTaskList.remove(task)
    }

    /**
     * 将资源端上关联的数据覆盖到本地
     */
    fun coverOnlineAssociation2Local(entity: TextTemplateEntity) {
        try {
            var configEntity = entity.configEntity
            if (configEntity == null) {
                // Guarantees that the assignment at the end never stores null.
                configEntity = TextTemplateEntity.ConfigEntity()
            }
            var associationEntityList: MutableList<TextTemplateEntity.ConfigEntity>? = configEntity?.contents
            if (associationEntityList == null) {
                // A fresh list is used when the config has no contents; it is attached to the
                // config once both loops finish.
                associationEntityList = mutableListOf()
            }
            val associationFonts: List<TextTemplateEntity.AssociationEntity> = entity.associationFonts
            val associationActions = entity.associationAnimations
            if (associationFonts.isNotEmpty()) {
                associationFonts.forEachIndexed { index, fontEntity ->
                    if (fontEntity.mId.isNotEmpty()) {
                        if (index <= 0) {
                            // 第一个关联作用于模板本身
                            configEntity?.fontID = fontEntity.mId
                        } else {
                            val size = associationEntityList.size
                            if (size < index) {
                                val newCofigEntity = TextTemplateEntity.ConfigEntity()
                                newCofigEntity.fontID = fontEntity.mId
                                associationEntityList.add(newCofigEntity)
                            } else {
                                // Only fontID is overwritten; the entry's other fields are kept.
                                associationEntityList[index - 1].fontID = fontEntity.mId
                            }
                        }

                    }
                }
            }
            if (associationActions != null) {
                associationActions?.forEachIndexed { index, actionEntity ->
                    if (actionEntity.mId.isNotEmpty()) {
                        if (index <= 0) {
                            configEntity?.actionID = actionEntity.mId
                        } else {
                            val size = associationEntityList.size
                            if (size < index) {
                                val newCofigEntity = TextTemplateEntity.ConfigEntity()
                                newCofigEntity.actionID = actionEntity.mId
                                associationEntityList.add(newCofigEntity)
                            } else {
                                // Fonts are processed first, so an entry appended by the font loop
                                // can receive its actionID here.
                                associationEntityList[index - 1].actionID = actionEntity.mId
                            }
                        }
                    }
                }
            }
            configEntity?.contents = associationEntityList
            entity.configEntity = configEntity
        } catch (e: Exception) {
            // On an exception, configEntity is not reassigned, but contents entries already
            // changed stay changed.
            logError(TAG, "覆盖线上数据到本地的时候出错：" + e.message)
        }
    }

    /**
     * A shared instance is created on first use; the creation is synchronized because taskEnd may
     * run on several download threads.
     */
    private val mGson: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Gson()
    }

    // 文字模板专门的下载列表
    val textTemplateDownloadList: CopyOnWriteArrayList<BaseDownloadEntity> by lazy { CopyOnWriteArrayList<BaseDownloadEntity>() }

    /**
     * 注册观察者回调接口
     */
    interface Observer {

        /**
         * 进度
         */
        fun progress(entity: BaseDownloadEntity, progress: Int)

        /**
         * 任务结束
         */
        fun taskEnd(entity: BaseDownloadEntity, cause: EndCause)
    }

}
