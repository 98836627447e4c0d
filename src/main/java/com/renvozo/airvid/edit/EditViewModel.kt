/*
 * Keeps the working state of the video edit screen: the clip list, clones of it taken when the
 * engine timeline is built, the output path, the material catalogues and the subtitles being
 * edited. setData fills the clip list, and initTimeline then turns it into an MTMVTimeLine,
 * records the clones and caches the total duration. The filter, frame, transition and music
 * loaders run on ThreadExecutor and post to LiveData fields. Each of those fields exists only once
 * its getter has been called, so a load started earlier delivers nothing. The subtitle methods
 * keep the current, newly added and backup subtitles in step with the subtitles list, and
 * saveSubtitles writes a copy of that list into the current project.
 */
package com.renvozo.airvid.edit

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.db.filter.FilterDataManager
import com.renvozo.airvid.db.frame.FrameRepository
import com.renvozo.airvid.db.music.MusicManager
import com.renvozo.airvid.db.tran.TranDataManager
import com.renvozo.airvid.db.text.FontRepository
import com.renvozo.airvid.db.text.TextAnimationRepository
import com.renvozo.airvid.edit.bean.JsonConfig
import com.renvozo.airvid.edit.bean.RGBBean
import com.renvozo.airvid.edit.bean.SimpleMusicEntity
import com.renvozo.airvid.edit.bean.TextAnimEntity
import com.renvozo.airvid.edit.bean.subtitle.ContentEntity
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEditMode
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity
import com.renvozo.airvid.entity.ResolutionEnum
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.entity.draft.ProjectDaoEntity
import com.renvozo.airvid.entity.filter.FilterMaterialEntity
import com.renvozo.airvid.entity.frame.FrameCategoryEntity
import com.renvozo.airvid.entity.music.MusicCategoryEntity
import com.renvozo.airvid.entity.text.template.TextTemplateEntity
import com.renvozo.airvid.entity.tran.TranAllEntity
import com.renvozo.airvid.entity.tran.TranCategoryEntity
import com.renvozo.airvid.kotlinx.getFirstContent
import com.renvozo.airvid.kotlinx.logDebug
import com.renvozo.airvid.kotlinx.getBitmapFrameList
import com.renvozo.airvid.kotlinx.filterList
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.airvid.utils.VideoUtils
import com.renvozo.airvid.utils.sp.EditConfig
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor
import com.renvozo.library.util.Debug.Debug
import com.renvozo.media.mtmvcore.MTMVConfig
import com.renvozo.media.mtmvcore.MTMVTimeLine
import com.renvozo.media.mtmvcore.MTVFXContent
import com.renvozo.mtmvcore.application.media.MTVFXTrack
import java.io.File
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 编辑页面ViewModel。负责界面逻辑操作以及暂存各模块数据，集中释放资源
 * Book variable & method
 * 1.保存时的文件地址
 * 2.模块数据
 * 3.字幕属性
 */

class EditViewModel constructor(application: Application) : AndroidViewModel(application) {

    //剪辑片段数据
    private val timelineList = ArrayList<TimelineEntity>()
    /**
     * Refilled by initTimeline with a clone of every clip, including clips the engine could not
     * build, so later edits to the clip objects do not reach it. getOriginalData hands out this
     * same list object.
     */
    private val originalTimelineList = ArrayList<TimelineEntity>()
    /**
     * This default is replaced in init by a generated path, and createRecordingPath replaces it
     * again on every call.
     */
    private var savePath = "/sdcard/DCIM/Camera/save.mp4"
    //剪辑时间偏移
    private var videoPosition = 0L
    //合并后的视频时长
    private var timelineDuration = 0L

    //音乐数据
    private var musicLiveData: MutableLiveData<List<MusicCategoryEntity>> ? = null
    /**
     * Cached catalogue from the first successful loadMusic. Later calls only refresh the durations
     * stored in it.
     */
    private var musicData: List<MusicCategoryEntity>? = null

    //滤镜框数据
    private var frameData: List<FrameCategoryEntity>? = null
    /**
     * Stays null until getFrameData is called. The loaders use safe calls, so a load finished
     * before that point posts to no one.
     */
    private var frameLiveData: MutableLiveData<List<FrameCategoryEntity>>? = null

    //滤镜数据
    private var filterData: ArrayList<FilterMaterialEntity>? = null
    /**
     * Cleared to an empty list at the start of each rebuild. An empty value makes the next
     * loadFilterData build it again.
     */
    private var filterLiveData: MutableLiveData<ArrayList<FilterMaterialEntity>>? = null

    //转场数据
    private var tranData: TranAllEntity? = null
    /**
     * Once this is non-null, loadTranData reuses it as it is, even if it is empty or was only
     * partly filled before an exception.
     */
    private var tranLiveData: MutableLiveData<TranAllEntity>? = null

    //获取最大码率值
    private var bitrate: Long = 1843000
    /**
     * Colours taken from the first frame. While the list is null or empty, each
     * getFirstFrameMainColor call starts a new extraction. Once it holds entries, later calls post
     * it directly.
     */
    private var mainColorList: ArrayList<RGBBean>? = null
    /**
     * Receives null when there are no clips, otherwise the colour list, which may be empty if
     * extraction failed.
     */
    val mainColorData by lazy { MutableLiveData<List<RGBBean>>() }

    //字幕相关
    private var subtitleEditMode = SubtitleEditMode.NONE
    /**
     * Copy made by backupCurrSubtitle. While it is non-null, further backup calls are ignored. It
     * is cleared by recoverySubtitle (when a current subtitle exists), releaseSubtitle and
     * removeBackup.
     */
    private var backupSubtitleEntity: SubtitleEntity? = null
    /**
     * recoverySubtitle posts the restored current subtitle here.
     */
    private val backupSubtitleLiveData by lazy { MutableLiveData<SubtitleEntity>() }

    /**
     * The subtitle created by newSubtitleEntity and not yet committed by releaseSubtitle. There is
     * at most one, because newSubtitleEntity first removes the previous one from the list.
     */
    private var latestSubtitleEntity: SubtitleEntity? = null
    /**
     * The subtitle being edited. The modify, backup and content methods do nothing while it is
     * null.
     */
    private var curSubtitleEntity: SubtitleEntity? = null
    /**
     * setSubtitles and recoverySubtitles replace this reference, so a list obtained earlier
     * through getSubtitles stops reflecting later changes.
     */
    private var subtitles: MutableList<SubtitleEntity> = ArrayList()

    /**
     * Receives a fresh mutable copy of the current project's subtitles.
     */
    private val recoverySubtitleLiveData by lazy { MutableLiveData<List<SubtitleEntity>>() }
    /**
     * Set to the deleted subtitle and then straight back to null with setValue, so only observers
     * active at that moment see the deletion. Those calls must run on the main thread.
     */
    val deleteSubtitleLiveData by lazy { MutableLiveData<SubtitleEntity>() }
    //当前内容编辑对象
    private var curContentEntity: ContentEntity? = null
    //前一个mv大小
    private var preMvsize = Point(0, 0)

    /**
     * Generates the output path as soon as the view model is created.
     */
    init {
        getSavePath()
    }

    /**
     * Each call asks VideoUtils for a new path and overwrites savePath with it.
     */
    private fun getSavePath(): String {
        savePath = VideoUtils.generateVideoSavePath()
        return savePath
    }

    fun getVideoPosition() = videoPosition

    /**
     * 返回视频宽高
     */
    fun getVideoWidthAndHeight(): Array<Int> {
        // Only the first clip decides the size, so setData must have stored at least one clip, or
        // get(0) throws. Type 1 clips are measured from their file, and other clips use their
        // stored width and height. Either size is then passed to getOutputSize with
        // MediaUtil.maxSize.
        val timelineEntity = timelineList[0]
        val originSize: Array<Int>
        if (timelineEntity.type == 1) {
            originSize = MediaUtil.getVideoWidthAndHeight(getApplication(), timelineEntity.path)
        } else {
            originSize = arrayOf(timelineEntity.width, timelineEntity.height)
        }
        return MediaUtil.getOutputSize(originSize[0], originSize[1], MediaUtil.maxSize)
    }

    /**
     * Builds a fresh engine timeline and refills originalTimelineList. Each clip becomes a group
     * that starts at cutStart and lasts cutEnd - cutStart; for example, cutStart 2000 and cutEnd
     * 7000 give a 5000 ms group. A clip for which getMTMVGroup returns null is skipped by the
     * timeline but is still cloned. The cached duration is taken from the finished timeline.
     */
    fun initTimeline(): MTMVTimeLine {
        val timeline = MTMVTimeLine()
        originalTimelineList.clear()
        for (timelineEntity in timelineList) {
            originalTimelineList.add(timelineEntity.clone())
            val mtmvGroup = MediaUtil.getMTMVGroup(getApplication(), timelineEntity, timelineEntity.cutStart, timelineEntity.cutEnd - timelineEntity.cutStart)
                    ?: continue
            timeline.pushBackGroup(mtmvGroup)
            // The group is released only after it has been pushed into the timeline.
            mtmvGroup.release()
        }
        timelineDuration = timeline.duration
        return timeline
    }

    /**
     * Runs on a background thread and rebuilds only when the cache is null or empty. If the
     * category ids or the materials are empty, it posts null and leaves an empty cache, so the
     * next call tries again. An exception posts whatever was built before it was thrown.
     */
    fun loadFilterData() {
        ThreadExecutor.executeFast(object : AbsNamedRunnable("LoadFilterDataTask") {
            override fun execute() {
                try {
                    if (filterData == null || filterData!!.isEmpty()) {
                        filterData = ArrayList()
                        val categories = FilterDataManager.getInstance().getCategoryIds()
                        // Album projects take only enabled materials. Any other source takes the
                        // sorted set.
                        val materials = if (ProjectDaoEntity.Source.ALBUM == ProjectManager.instance.curProject?.source) {
                            FilterDataManager.getInstance().getEnabledMaterials()
                        } else {
                            FilterDataManager.getInstance().getSortedMaterials()
                        }
                        if (categories.isNullOrEmpty() || materials.isNullOrEmpty()) {
                            filterLiveData?.postValue(null)
                            Debug.w("Materials Empty")
                            return
                        }

                        //添加原始
                        val originFilterMaterialEntity = FilterMaterialEntity()
                        originFilterMaterialEntity.mId = "ORI001"
                        originFilterMaterialEntity.name = "Original"
                        originFilterMaterialEntity.categoryId = "ORI000"
                        filterData?.add(originFilterMaterialEntity)

                        // Groups materials by category order. For example, categories [A, B] and
                        // materials [b1, a1, a2] give [Original, a1, a2, b1]. Materials whose
                        // category is not in the id list are left out. Each match is removed from
                        // the fetched list, so later categories scan fewer items.
                        for (categoryId in categories) {
                            val iterator = materials.iterator()
                            while (iterator.hasNext()) {
                                val filterMaterialEntity = iterator.next()
                                if (filterMaterialEntity.categoryId == categoryId) {
                                    filterData?.add(filterMaterialEntity)
                                    //在过滤过程中移除已经添加的素材数据
                                    iterator.remove()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Debug.d(e)
                }

                filterLiveData?.postValue(filterData)
            }
        })
    }

    /**
     * Runs in the background. On the first load, each category gets its frame list, and the loader
     * is told whether the project is a draft. Categories are cached only when the list is
     * non-empty. An empty category list posts null and keeps the old cache. Later calls post the
     * cache, and an exception posts the cache too, which may still be null.
     */
    fun loadFrameData() {
        ThreadExecutor.executeFast(object : AbsNamedRunnable("LoadFrameDataTask") {
            override fun execute() {
                try {
                    val start = System.currentTimeMillis()
                    if (frameData == null || frameData!!.isEmpty()) {
                        val categories = FrameRepository.getInstance().getCategories()
                        if (categories.isEmpty()) {
                            frameLiveData?.postValue(null)
                            return
                        }
                        for (item in categories) {
                            item.frameList = FrameRepository.getInstance().loadMaterials(item.categoryId, ProjectDaoEntity.Source.DRAFT == ProjectManager.instance.curProject?.source)
                        }
                        frameData = categories
                        frameLiveData?.postValue(categories)
                    } else {
                        frameLiveData?.postValue(frameData)
                    }

                    Debug.d("请求时间：" + (System.currentTimeMillis() - start))
                } catch (e: Exception) {
                    Debug.d(e)
                    frameLiveData?.postValue(frameData)
                }
            }
        })
    }

    /**
     * Runs in the background. The container is created before loading, so an exception leaves a
     * partly filled one that is never rebuilt. Categories without materials are dropped. Material
     * lists and categories are appended in step, so index i of one matches index i of the other.
     * For example, [c1, c2, c3] with c2 empty gives entities [m1, m3] and categories [c1, c3].
     */
    fun loadTranData() {
        ThreadExecutor.executeFast(object : AbsNamedRunnable("LoadTranDataTask") {
            override fun execute() {
                try {
                    if (tranData == null) {
                        tranData = TranAllEntity()
                        val categories = TranDataManager.getInstance().getCategories()
                        if (categories != null) {
                            val newList = ArrayList<TranCategoryEntity>()
                            categories.indices.forEach {
                                // Album projects take only available transitions. Any other source
                                // takes every material in the category.
                                val materials = if (ProjectDaoEntity.Source.ALBUM == ProjectManager.instance.curProject?.source) {
                                    TranDataManager.getInstance().getAvailableMaterials(categories[it].categoryId)
                                } else {
                                    TranDataManager.getInstance().getMaterialsByCategory(categories[it].categoryId)
                                }
                                if (materials.isNotEmpty()) {
                                    tranData?.tranEntities?.add(materials)
                                    newList.add(categories[it])
                                }
                            }
                            tranData?.tranCategoryEntities?.addAll(newList)
                        }
                    }
                } catch (e: Exception) {
                    Debug.d(e)
                }

                tranLiveData?.postValue(tranData)
            }
        })
    }

    /**
     * Re-reads the track's content map and rebinds each ContentEntity of the current subtitle to
     * the object with the same name. Names missing from the map keep their old object.
     */
    fun reGetContent() {
        curSubtitleEntity?.let { subtitleEntity ->
            val contentEntities = subtitleEntity.labelTrack.getContents()
            subtitleEntity.contents.forEach {
                contentEntities[it.name]?.run {
                    it.content = this
                }
            }
        }
    }

    /**
     * 恢复字幕数据
     */
    fun recoverySubtitle() {
        // Copies the base fields from the backup into the current subtitle, then rebuilds its
        // contents from copies, each with its own copied config, so editing the current subtitle
        // does not change the backup.
        backupSubtitleEntity?.run {
            //恢复字幕基础参数
            curSubtitleEntity?.copy(this)
            curSubtitleEntity?.contents = ArrayList()
            //恢复对象配置
            this.contents.forEach {
                curSubtitleEntity?.contents?.add(it.copy().apply {
                    contentConfig = it.contentConfig?.copy()
                })
            }
            //恢复模板配置
            curSubtitleEntity?.templateConfig = this.templateConfig?.copy()
            //恢复配置Contents
            this.templateConfig?.contents = ArrayList()
            this.templateConfig?.contents?.forEach {
                curSubtitleEntity?.templateConfig?.contents?.add(it.copy())
            }
        }
        // The backup is cleared and the event posted only when a current subtitle exists. With no
        // current subtitle, the backup stays.
        curSubtitleEntity?.run {
            getBackupSubtitleLive().postValue(this)
            backupSubtitleEntity = null
        }
    }

    /**
     * Does nothing when there is no project or it has no subtitle list. Otherwise it replaces the
     * in-memory list with a mutable copy and posts it.
     */
    fun recoverySubtitles() {
        ProjectManager.instance.curProject?.subtitles?.let {
            subtitles = it.toMutableList()
            recoverySubtitleLiveData.postValue(subtitles)
        }
    }

    /**
     * 根据字幕轨道的内容刷新字幕的内容列表
     */
    fun refreshContent(subtitle: SubtitleEntity) {
        // For each name in the track's map, it updates the ContentEntity with that name or appends
        // a new one. Text comes from the engine content, the config is found by name in the
        // template config, and the font path is empty when there is no config. Entries whose names
        // are not in the map are left in place, and an empty map changes nothing.
        val contentMap = subtitle.labelTrack.getContents()
        if (contentMap.isNotEmpty()) {
            for ((name, content) in contentMap) {
                val contentEntity = subtitle.contents.find { it.name == name }
                if (contentEntity != null) {
                    contentEntity.text = content.string
                    contentEntity.contentConfig = subtitle.templateConfig?.contents?.find {
                        it.name == name
                    }
                    contentEntity.fontPath = contentEntity.contentConfig?.fontPath ?: ""
                } else {
                    val newContentEntity = ContentEntity(name, content)
                    newContentEntity.text = content.string
                    newContentEntity.contentConfig = subtitle.templateConfig?.contents?.find {
                        it.name == name
                    }
                    newContentEntity.fontPath = newContentEntity.contentConfig?.fontPath ?: ""
                    subtitle.contents.add(newContentEntity)
                }
            }
        }
    }

    /**
     * 释放当前选中的内容
     */
    fun releaseContent() {
        curContentEntity = null
    }

    /**
     * 提交字幕数据，缓存到subtitles
     */
    fun releaseSubtitle() {
        // A pending new subtitle sets the edit index to the last list position (three subtitles
        // give 2) and is added only if no entry has its id. Otherwise the index is the current
        // subtitle's order minus one: order 1 gives 0, and no current subtitle gives -1. Clearing
        // latestSubtitleEntity afterwards marks the new subtitle as committed, so a later
        // newSubtitleEntity no longer removes it.
        if (latestSubtitleEntity != null) {
            subtitleEditMode.index = subtitles.size - 1
            subtitleEditMode.subtitleEntity = latestSubtitleEntity
            if (!subtitles.any { it.id == latestSubtitleEntity!!.id }) {
                subtitles.add(latestSubtitleEntity!!)
            }
        } else {
            subtitleEditMode.index = (curSubtitleEntity?.order?.toInt() ?: 0) - 1
            subtitleEditMode.subtitleEntity = curSubtitleEntity
        }
        backupSubtitleEntity = null
        latestSubtitleEntity = null
    }

    /**
     * 移除字幕备份
     */
    fun removeBackup() {
        backupSubtitleEntity = null
    }

    /**
     * 删除当前编辑的字幕
     */
    fun removeCurSubtitle() {
        // Removes by equality and announces the deletion. It clears the pending-new marker when
        // that marker points at the same id, and then drops both the subtitle and the content
        // selection.
        subtitles.remove(curSubtitleEntity)
        deleteSubtitleLiveData.value = curSubtitleEntity
        deleteSubtitleLiveData.value = null
        if (curSubtitleEntity?.id == latestSubtitleEntity?.id) {
            latestSubtitleEntity = null
        }
        curSubtitleEntity = null
        curContentEntity = null
    }

    /**
     * 删除最新增加的字幕
     */
    fun removeLatestSubtitle() {
        // Removes the list entry whose id matches the pending new subtitle. Unlike
        // removeCurSubtitle, it posts no deletion event, and it clears the current selection only
        // when that selection is the same subtitle.
        subtitles.remove(subtitles.firstOrNull { it.id == latestSubtitleEntity?.id })
        if (latestSubtitleEntity?.id == curSubtitleEntity?.id) {
            curSubtitleEntity = null
        }
        latestSubtitleEntity = null
    }

    fun resetCheckedSubtitle() {
        curSubtitleEntity = null
        curContentEntity = null
    }

    fun saveCurrentSize() {
        // Stores the engine's current MV width and height in EditConfig.
        EditConfig.setEditMVSize(Point(MTMVConfig.getMVSizeWidth(), MTMVConfig.getMVSizeHeight()))
    }

    fun saveSubtitles() {
        // Inside modifyProject, the unqualified name is the project's property, and the right side
        // is a copy of this view model's list (the save turns it into JSON off the main thread).
        ProjectManager.instance.modifyProject { subtitles = this@EditViewModel.subtitles.toList() }
    }

    fun getCurSubtitle(): SubtitleEntity? {
        return curSubtitleEntity
    }

    /**
     * Creates the LiveData on first use. loadFilterData posts only to this field, so call this
     * getter before starting the load.
     */
    fun getFilterData(): MutableLiveData<ArrayList<FilterMaterialEntity>> {
        if (filterLiveData == null) {
            filterLiveData = MutableLiveData<ArrayList<FilterMaterialEntity>>()
        }
        return filterLiveData!!
    }

    fun getFrameData(): MutableLiveData<List<FrameCategoryEntity>> {
        if (frameLiveData == null) {
            frameLiveData = MutableLiveData<List<FrameCategoryEntity>>()
        }
        return frameLiveData!!
    }

    fun getLatestSubtitleEntity(): SubtitleEntity? {
        return latestSubtitleEntity
    }

    fun getMSavePath(): String {
        return savePath
    }

    fun getMusicData(): MutableLiveData<List<MusicCategoryEntity>> {
        if (musicLiveData == null) {
            musicLiveData = MutableLiveData<List<MusicCategoryEntity>>()
        }
        return musicLiveData!!
    }

    fun getOriginalData(): ArrayList<TimelineEntity> = originalTimelineList

    fun getPreMvsize(): Point {
        return preMvsize
    }

    fun getSubtitleEditMode(): SubtitleEditMode {
        return subtitleEditMode
    }

    fun getSubtitles(): MutableList<SubtitleEntity> {
        return subtitles
    }

    /**
     * When the cached value is zero, because initTimeline has not run or produced an empty
     * timeline, it sums realDuration over the clips and caches the result; for example, 3000 +
     * 4500 gives 7500. setData does not reset the cache.
     */
    fun getTimelineDuration(): Long {
        if (timelineDuration == 0L) {
            if (!timelineList.isEmpty()) {
                for (entity in timelineList) {
                    timelineDuration += entity.realDuration
                }
            }
        }
        return timelineDuration
    }

    fun getTimelineEntityList(): ArrayList<TimelineEntity> {
        return timelineList
    }

    fun getTranData(): MutableLiveData<TranAllEntity> {
        if (tranLiveData == null) {
            tranLiveData = MutableLiveData<TranAllEntity>()
        }
        return tranLiveData!!
    }

    /**
     * Returns the largest of the starting floor and every clip's bitrate. For example, clips at
     * 1000000 and 2500000 give 2500000. The result is stored back into the field, so it never
     * drops below an earlier result.
     */
    fun getBitrate(): Long {
        for (entity in timelineList) {
            bitrate = Math.max(bitrate, entity.bitrate.toLong())
        }
        return bitrate
    }

    //当前编辑内容
    fun getCurContent(): ContentEntity? {
        return curContentEntity
    }

    /**
     * Selects the first content of the current subtitle. When there is no current subtitle, the
     * content selection is left unchanged.
     */
    fun checkFirstContent() {
        curSubtitleEntity?.let {
            curContentEntity = it.getFirstContent()
        }
    }

    //获取保存文件地址
    fun createRecordingPath(): String {
        // Each call generates a new save path, which also replaces savePath. It then creates the
        // parent directories and returns the absolute path inside them.
        val file = File(getSavePath())
        val fileName = file.name
        val parentFile = File(file.parent)
        parentFile.mkdirs()
        return File(parentFile, fileName).absolutePath
    }

    fun getBackupSubtitle() = backupSubtitleEntity

    fun getBackupSubtitleLive() = backupSubtitleLiveData

    /**
     * 备份当前编辑的字幕
     */
    fun backupCurrSubtitle() {
        // Keeps only the first backup until it is cleared. The copy's template config and contents
        // are filled with item-by-item copies, and each content's config is copied too, so later
        // edits to the current subtitle leave the backup unchanged until recoverySubtitle restores
        // it.
        curSubtitleEntity?.run {
            if (backupSubtitleEntity != null) {
                return
            }
            backupSubtitleEntity = this.copy()
            backupSubtitleEntity?.templateConfig = this.templateConfig?.copy()
            backupSubtitleEntity?.contents = ArrayList()
            this.contents.forEach {
                logDebug("backup content " + it)
                backupSubtitleEntity?.contents?.add(it.copy().apply {
                    contentConfig = it.contentConfig?.copy()
                })
            }
            backupSubtitleEntity?.templateConfig?.contents = ArrayList()
            this.templateConfig?.contents?.forEach {
                backupSubtitleEntity?.templateConfig?.contents?.add(it.copy())
            }
        }
    }

    fun getFontPathById(id: String?) = FontRepository.instance.getSavePathById(id)

    /**
     * 获取第一帧数据的颜色数据
     */
    fun getFirstFrameMainColor(context: Context) {
        // With no clips, it posts null. With a non-empty cached list, it posts that list.
        // Otherwise it resets the list and, in the background, reads frames at time 0 from the
        // clips and adds each bitmap's pixel colours. It posts the list even after a failure, when
        // the list may be empty.
        if (timelineList.isEmpty()) {
            mainColorData.postValue(null)
            return
        }
        if (mainColorList.isNullOrEmpty()) {
            mainColorList = ArrayList()
        } else {
            mainColorData.postValue(mainColorList)
            return
        }

        ThreadExecutor.executeFast(object : AbsNamedRunnable("GetMainColorTask") {
            override fun execute() {
                try {
                    MediaUtil.getBitmapFrameList(context, 0L, timelineList).filterList {
                        mainColorList?.addAll(RGBBean().getPixelList(it))
                    }
                } catch (e: Exception) {
                    Debug.d(e)
                }

                mainColorData.postValue(mainColorList)

            }
        })
    }

    /**
     * A null config, an empty action id or an unknown animation leaves the track untouched.
     * Otherwise the animation's music is attached and hasMusic is set on the current subtitle, or
     * the music is removed and hasMusic is cleared. When there are actions, existing ones are
     * removed and each JSON config runs against the animation directory followed by a separator.
     */
    fun setTrackAnimation(track: MTVFXTrack, configEntity: TextTemplateEntity.ConfigEntity?) {
        if (configEntity != null) {
            val animConfig = createAnimationList(configEntity)
            animConfig?.run {
                musicPath?.let {
                    track.setMusic(MTVFXTrack.creatMusic(it, 0, 3000, 0))
                    modifySubtitleEntity { hasMusic = true }
                } ?: run {
                    track.setMusic(null)
                    modifySubtitleEntity { hasMusic = false }
                }
                actions?.let {
                    if (it.isNotEmpty()) {
                        track.removeAllActions()
                        for (jsonConfig in it) {
                            track.setConfigDirPath(configDirPath + File.separator)
                            track.runAction(jsonConfig.jsonPath, jsonConfig.version)
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like setTrackAnimation but only replays the actions on the content, never touching
     * music.
     */
    fun setContentAnimation(content: MTVFXContent, configEntity: TextTemplateEntity.ConfigEntity?) {
        if (configEntity != null) {
            val animConfig = createAnimationList(configEntity)
            animConfig?.run {
                actions?.let {
                    if (it.isNotEmpty()) {
                        content.removeAllActions()
                        for (jsonConfig in it) {
                            content.setConfigDirPath(configDirPath + File.separator)
                            content.runAction(jsonConfig.jsonPath, jsonConfig.version)
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks the animation up by id and adds a JsonConfig for each of _0, _1 and _2 that exists,
     * using its suffix as the version. For example, only _0 and _2 present give [(_0.json, 0),
     * (_2.json, 2)]. The music path is included only when _bg.mp3 exists. A missing time offset
     * becomes 1000, and a null directory becomes empty. An empty id or an unknown animation
     * returns null.
     */
    private fun createAnimationList(configEntity: TextTemplateEntity.ConfigEntity): TextAnimEntity? {
        if (configEntity.actionID.isNotEmpty()) {
            val animationEntity = TextAnimationRepository.instance.loadMaterialById(configEntity.actionID)
            animationEntity?.run {
                val jsonPath0 = upZipPath + File.separator + "_0.json"
                val jsonPath1 = upZipPath + File.separator + "_1.json"
                val jsonPath2 = upZipPath + File.separator + "_2.json"
                val musicPath = upZipPath + File.separator + "_bg.mp3"
                val jsonConfigs = ArrayList<JsonConfig>()
                if (File(jsonPath0).exists()) {
                    jsonConfigs.add(JsonConfig("_0.json", 0))
                }
                if (File(jsonPath1).exists()) {
                    jsonConfigs.add(JsonConfig("_1.json", 1))
                }
                if (File(jsonPath2).exists()) {
                    jsonConfigs.add(JsonConfig("_2.json", 2))
                }
                if (File(musicPath).exists()) {
                    return TextAnimEntity(configEntity.actionID, jsonConfigs, musicPath, this.configEntity?.timeOffset
                            ?: 1000, upZipPath
                            ?: "")
                } else {
                    return TextAnimEntity(configEntity.actionID, jsonConfigs, null, this.configEntity?.timeOffset
                            ?: 1000, upZipPath
                            ?: "")
                }
            }
        }
        return null
    }

    fun getRecoverySubtitleEvent() = recoverySubtitleLiveData

    fun setVideoPosition(currentPlayTime: Long) {
        videoPosition = currentPlayTime
    }

    fun setMSavePath(videoPath: String) {
        savePath = videoPath
    }

    /**
     * Null or empty input returns false and keeps the existing clips. Otherwise the clip list's
     * contents are replaced, and the cached duration is not reset.
     */
    fun setData(timelineEntityList: ArrayList<TimelineEntity>?): Boolean {
        if (null == timelineEntityList || timelineEntityList.isEmpty()) {
            return false
        }
        timelineList.clear()
        timelineList.addAll(timelineEntityList)
        return true
    }

    fun setSubtitleEditMode(mode: SubtitleEditMode) {
        subtitleEditMode = mode
    }

    /**
     * Stores the caller's list itself, so later adds and removals here change that list.
     */
    fun setSubtitles(data: MutableList<SubtitleEntity>) {
        subtitles = data
    }

    fun setPreMvsize(point: Point) {
        preMvsize = point
    }

    /**
     * 修改当前编辑字幕对象属性
     */
    fun modifySubtitleEntity(block: (SubtitleEntity.() -> Unit)) {
        // Runs the block with the current subtitle as its receiver. It does nothing when there is
        // none.
        curSubtitleEntity?.run {
            block()
        }
    }

    /**
     * 是否包含该字幕
     */
    fun subtitleIsRelease(subtitleEntity: SubtitleEntity): Boolean {
        // Matches by id, so a subtitle just created by newSubtitleEntity, which is already in the
        // list, also counts.
        return subtitles.any {
            it.id == subtitleEntity.id
        }
    }

    /**
     * 移除字幕
     */
    fun removeSubtitle(subtitleEntity: SubtitleEntity): Boolean {
        // Removes by equality. Only on success does it post the deletion and clear the selection
        // when the removed subtitle is the current one, matched by equality or id. The pending-new
        // marker is not touched here.
        val status = subtitles.remove(subtitleEntity)
        if (status) {
            deleteSubtitleLiveData.setValue(subtitleEntity)
            deleteSubtitleLiveData.setValue(null)
            if (subtitleEntity == curSubtitleEntity || subtitleEntity.id == curSubtitleEntity?.id) {
                curSubtitleEntity = null
                curContentEntity = null
            }
            return true
        }
        return false
    }

    /**
     * 创建新的字幕对象
     * @param block 作用于当前字幕对象
     * return 当前创建的字幕
     */
    fun newSubtitleEntity(labelTrack: MTVFXTrack, block: (SubtitleEntity.() -> Unit)? = null): SubtitleEntity? {
        // Discards any uncommitted new subtitle first, then makes the new one both current and
        // latest. The block runs before refreshContent, so a template config set by the block is
        // used when configs are matched to contents. The subtitle is then appended to the list and
        // returned.
        removeLatestSubtitle()
        curSubtitleEntity = SubtitleEntity(labelTrack = labelTrack)
        latestSubtitleEntity = curSubtitleEntity
        if (block != null && curSubtitleEntity != null) {
            block(curSubtitleEntity!!)
        }
        curSubtitleEntity?.run {
            refreshContent(this)
            subtitles.add(this)
        }
        return curSubtitleEntity
    }

    /**
     * 加载音乐添加页数据
     * @param videoDuration 视频时长
     */
    fun loadMusic(videoDuration: Long) {
        // Runs in the background. On the first load, draft projects take all music of a category
        // and other projects take only active music. Categories with no music are collected and
        // removed after the loop. Each track gets its audio duration when it has a save path, plus
        // the video duration and its category. If categories is null, musicData becomes null and
        // the next call rebuilds. Later calls fill only durations that are zero or less and update
        // the video duration. An exception posts null.
        ThreadExecutor.executeFast(object : AbsNamedRunnable("LoadMusicTask") {
            override fun execute() {
                try {
                    if (musicData.isNullOrEmpty()) {
                        val categories = MusicManager.getInstance().getCategories()
                        if (!categories.isNullOrEmpty()) {
                            val newList = ArrayList<MusicCategoryEntity>()
                            categories.forEach { categoryEntity ->
                                val musics = if (ProjectDaoEntity.Source.DRAFT == ProjectManager.instance.curProject?.source) {
                                    MusicManager.getInstance().getMusicByCategory(categoryEntity.categoryId)
                                } else {
                                    MusicManager.getInstance().getActiveMusicByCategory(categoryEntity.categoryId)
                                }
                                if (musics.isNullOrEmpty()) {
                                    newList.add(categoryEntity)
                                } else {
                                    musics.forEach { musicEntity ->
                                        if (!TextUtils.isEmpty(musicEntity.savePath)) {
                                            musicEntity.durationMills = MediaUtil.getAudioDuration(getApplication(), musicEntity.savePath)
                                        }
                                        musicEntity.videoDurationMills = videoDuration
                                        musicEntity.musicCategoryEntity = categoryEntity
                                    }
                                    categoryEntity.musicEntities = musics
                                }
                            }
                            if (newList.isNotEmpty()) {
                                categories.removeAll(newList)
                            }
                        }
                        musicData = categories
                    } else {
                        musicData!!.forEach { musicCategoryEntity ->
                            musicCategoryEntity.musicEntities?.run {
                                this.forEach {
                                    if (!TextUtils.isEmpty(it.savePath)) {
                                        if (it.durationMills <= 0) {
                                            it.durationMills = MediaUtil.getAudioDuration(getApplication(), it.savePath)
                                        }
                                    }
                                    it.videoDurationMills = videoDuration
                                }
                            }
                        }
                    }
                    musicLiveData?.postValue(musicData)
                } catch (e: Exception) {
                    Debug.d(e)
                    musicLiveData?.postValue(null)
                }

            }
        })
    }

    fun modifyContentEntity(block: (ContentEntity.() -> Unit)) {
        // Does nothing when no content is selected.
        curContentEntity?.run {
            block()
        }
    }

    /**
     * 选中当前编辑字幕
     */
    fun checkedCurSubtitle(id: String): Boolean {
        // Selects by id without changing the content selection. If no subtitle has the id, it
        // returns false and keeps the old selection.
        subtitles.find {
            it.id == id
        }?.run {
            curSubtitleEntity = this
            return true
        }
        return false
    }

    /**
     * 清空当前编辑的字幕
     */
    fun unSelectSubtitle(id: String?): Boolean {
        // Clears the subtitle and content selection only when the id matches. A null id with no
        // current subtitle also matches and returns true.
        if (id == curSubtitleEntity?.id) {
            curSubtitleEntity = null
            curContentEntity = null
            return true
        }
        return false
    }

    /**
     * 选中字幕内容，如果不存在则创建
     * @param contentName 内容名称
     * @param contentEntity 内容初始对象
     * @param block 当前编辑内容生命周期方法，在编辑时确保每次都有配置对象
     */
    fun checkedContent(contentName: String, contentEntity: MTVFXContent, block: (ContentEntity.() -> Unit)): ContentEntity? {
        // With no current subtitle, it returns the previous content selection unchanged. An
        // existing content with the name is selected and returned without running the block.
        // Otherwise a new one is created with its config matched by name from the template. It is
        // added to a fresh copy of the contents list, so lists handed out before are not modified,
        // and the block then runs on it.
        curSubtitleEntity?.run {
            curContentEntity = contents.find { it.name == contentName }
            if (curContentEntity == null) {
                curContentEntity = ContentEntity(contentName, contentEntity)
                with(curContentEntity!!) {
                    if (this.contentConfig == null) {
                        this.contentConfig = this@run.templateConfig?.contents?.find {
                            it.name == contentName
                        }
                    }
                    this.fontPath = this.contentConfig?.fontPath ?: ""
                    this@run.contents = ArrayList(this@run.contents)
                    if (this@run.contents.find { it.name == contentName } == null || this@run.contents.isEmpty()) {
                        this@run.contents.add(this)
                    }
                }
                curContentEntity?.run {
                    block()
                }
            }
        }
        return curContentEntity
    }

    /**
     * 修改字幕在mv中的位置、比例
     */
    fun updateSubtitlesLocation(outputSize: Pair<Int, Int>) {
        // Keeps each subtitle at the same relative spot when the MV size changes, and preMvsize
        // must hold the old size. For example, cx 540 of an old width of 1080 is 0.5, which
        // becomes 360 at a width of 720. The user's scaling relative to the base scale is kept:
        // scaleX 1.5 over oriScale 1.0 with a new base of 0.667 gives 1.0. preMvsize is updated to
        // the new size only afterwards.
        subtitles.forEach {
            it.labelTrack.setScaleType(0)
            val percentX = it.cx.div(preMvsize.x)
            val percentY = it.cy.div(preMvsize.y)
            it.cx = MTMVConfig.getMVSizeWidth().times(percentX)
            it.cy = MTMVConfig.getMVSizeHeight().times(percentY)
            val labelTrack = it.labelTrack
            labelTrack.setCenter(it.cx, it.cy)
            val scalePercent = labelTrack.scaleX
                    .div(it.oriScale).times(1.0f)
            val curScale = getTextTrackScale(outputSize, labelTrack)
            labelTrack.setScale(scalePercent * curScale)
            it.oriScale = curScale
            it.scale = labelTrack.scaleX
        }
        preMvsize.set(MTMVConfig.getMVSizeWidth(), MTMVConfig.getMVSizeHeight())
    }

    fun getTextTrackScale(outputSize: Pair<Int, Int>, textTrack: MTVFXTrack): Float {
        // Compares the shorter side with the matching R_1080P dimension. For example, a 1280x720
        // landscape output gives 720 / R_1080P.height, and a portrait output divides its width by
        // R_1080P.width.
        return if (outputSize.first > outputSize.second)
            (outputSize.second * 1.0f) / ResolutionEnum.R_1080P.height
        else
            (outputSize.first * 1.0f) / ResolutionEnum.R_1080P.width
    }

    fun format(value: Double): String? {
        // The pattern needs at least two integer digits and exactly two decimals, so 3.14159
        // becomes "03.14".
        return DecimalFormat("##00.00").format(value)
    }

    /**
     * 将毫秒数转为00:00格式
     */
    fun formatDuration(millisecond: Long): String {
        // Whole minutes followed by the remaining seconds: 125000 ms is 2 minutes and 125 - 120 =
        // 5 seconds, giving "02:05". Minutes have no upper limit, so 3725000 ms gives "62:05".
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisecond),
                TimeUnit.MILLISECONDS.toSeconds(millisecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisecond)))
    }

    /**
     * 创建背景音乐MTVFXTrack
     */
    fun createMusicVFXTrack(musicEntity: SimpleMusicEntity): MTVFXTrack {
        // Passes the save path, 0, the video duration and cutStart to creatMusic. The play
        // duration is cutEnd - cutStart (10000 to 40000 gives 30000), and repeat is turned on.
        val track = MTVFXTrack.creatMusic(musicEntity.savePath, 0, musicEntity.videoDurationMills, musicEntity.cutStart)
        track.setPlayDuration(musicEntity.cutEnd - musicEntity.cutStart)
        track.setRepeat(true)
        return track
    }
}
