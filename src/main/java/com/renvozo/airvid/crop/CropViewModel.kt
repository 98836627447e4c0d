/*
 * Holds the clip list of the crop page and keeps the transition, frame and filter side lists for
 * each clip in step with it. initData loads the clips and, on first load, getEditData pulls the
 * draft's transition, frame and filter state from ProjectManager. addData, deleteTimelineEntity
 * and copyTimelineEntity change the clips and call the matching add, del or copy helper for each
 * side list at the same index. Speed, volume, crop range, rotation and flip edits are written
 * straight into the TimelineEntity objects and reported through LiveData. saveEditData writes the
 * side state back to the current project and clears the temporary drafts.
 */
package com.renvozo.airvid.crop

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.edit.bean.FilterAllStateBean
import com.renvozo.airvid.edit.bean.FilterStateBean
import com.renvozo.airvid.edit.bean.FrameAllStateBean
import com.renvozo.airvid.edit.bean.FrameStateBean
import com.renvozo.airvid.edit.bean.TranStateBean
import com.renvozo.airvid.edit.bean.TranTagBean
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.entity.UpdateData
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.library.util.Debug.Debug
import com.renvozo.media.mtmvcore.MTITrack
import java.io.File
import java.text.DecimalFormat

class CropViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        private const val tag = "CropViewModel"
        private const val savePath = "/sdcard/11/save.mp4"
        /**
         * Speed range that the 0..maxProgress seek bar maps onto linearly, see p2Speed.
         */
        private const val maxSpeed = 4.0f
        private const val minSpeed = 0.10f
        private const val maxVolume = 2.0f
        /**
         * Seek bar maximum for speed and volume; it is also the clip length threshold in
         * saveTranData, which the existing comment there treats as one second, and times 600 the
         * total length budget of 600000 used in copyTimelineEntity and setSpeed.
         */
        private const val maxProgress = 1000
    }

    /**
     * Posted with an action, an entity or null, two indices and the new list size. Because it uses
     * postValue, several posts made before the main thread runs can reach observers as only the
     * last one.
     */
    val onDataUpdate by lazy { MutableLiveData<UpdateData<TimelineEntity>>() }
    val onTotalDurationChange by lazy { MutableLiveData<Long>() } // 总时长

    private val timelineEntities by lazy { ArrayList<TimelineEntity>() } // 裁剪页的数据
    private val oriTimelineEntities by lazy { ArrayList<TimelineEntity>() } // 包含最原始数据，不被修改
    /**
     * Carries the index of a clip whose crop, rotation or flip changed.
     */
    val onPageItemDataChange by lazy { MutableLiveData<Int>() }
    private val decimalFormat by lazy { DecimalFormat("0.00") }



    /**
     * Transition paths as saveTranData indexes them: entry k is the transition between clips k and
     * k+1, so it normally holds one entry fewer than the clip list, and empty strings mark no
     * transition.
     */
    private var transitionPaths: ArrayList<String>? = null
    /**
     * Same list object as tranState.tagBeanList after getEditData, so edits here change tranState
     * directly. saveTranData treats tags i and i+1 as the boundaries around clip i, one more entry
     * than clips.
     */
    private var tranTags: ArrayList<TranTagBean>? = null
    private var tranState: TranStateBean? = null


    /**
     * Same list object as frameState.frameList after getEditData, one entry per clip.
     */
    private var frameList: ArrayList<FrameStateBean>? = null
    private var frameState: FrameAllStateBean? = null

    private var filterState: FilterAllStateBean? = null

    /**
     * A temporary draft (temp*) is used as is and shared with the project; without one, the saved
     * state is copied into a new bean so edits don't touch the saved object until save.
     */
    private fun getEditData() {

        val curProject = ProjectManager.instance.curProject // 从草稿箱获取数据并赋值！
        curProject?.let {
            it.tempFrame?.let { frame ->
                frameState = frame
                frameList = frame.frameList
            } ?: run {
                it.frame?.let { frame ->
                    val frameAllStateBean = FrameAllStateBean(true, ArrayList())
                    frameAllStateBean.copy(frame)
                    frameState = frameAllStateBean
                    frameList = frameAllStateBean.frameList
                }
            }
            it.tempFilter?.let { filter ->
                filterState = filter
            } ?: run {
                it.filter?.let { filter ->
                    val filterAllStateBean = FilterAllStateBean(true, ArrayList())
                    filterAllStateBean.copy(filter)
                    filterState = filterAllStateBean
                }
            }
            it.tempTran?.let { tran ->
                tranState = tran
            } ?: run {
                it.tran?.let { tran ->
                    val tranStateBean = TranStateBean()
                    tranStateBean.copy(tran)
                    tranState = tranStateBean
                }
            }
        }
        // Only when a tag list exists are the working lists set up. Otherwise transitionPaths
        // stays null and addTran, copyTran, delTran and saveTranData all return early.
        if (tranState?.tagBeanList != null && tranState?.tagBeanList != null) {
            if (tranState?.transitionPathList != null) {
                transitionPaths = ArrayList()
                for (i in 0 until tranState?.transitionPathList!!.size) {
                    val item = tranState?.transitionPathList?.get(i)
                    // Null or empty entries become "" so every clip gap keeps a slot and later
                    // index based set and remove calls stay aligned.
                    if (item != null && !TextUtils.isEmpty(item)) {
                        transitionPaths?.add(item)
                    } else {
                        transitionPaths?.add("")
                    }
                }
            }
            tranTags = tranState?.tagBeanList
        }
    }

    /**
     * Writes each side list back to the project and then drops the temp drafts, so the next
     * getEditData falls back to the saved state.
     */
    fun saveEditData() {

        saveTranData()
        saveFrameData()
        saveFilterData()
        clearTempData()

    }

    fun clearTempData(){
        ProjectManager.instance.modifyProject {
            tempFilter = null
            tempFrame = null
            tempTran = null
        }
    }

    private fun saveTranData() {
        if (transitionPaths == null || tranState == null) {
            return
        }
        // The list is turned back into an array because transitionPathList is stored as an array
        // of String.
        val array = arrayOfNulls<String>(transitionPaths?.size ?: 0)
        transitionPaths?.toArray(array)
        tranState?.transitionPathList = array

        val count = tranTags?.size
        if (count != null && count > 0) {
            val beanLast = tranTags?.get(count - 1)
            // When the last tag cannot be used as a head, its entity id is reset to a fixed id
            // before saving.
            if (beanLast != null && !beanLast.isHeadCanUse) {
                beanLast.entity.mId = "AORI0000"
            }
        }

        tranState?.tagBeanList = tranTags


        // 时长不超过1秒的片段清除相邻转场
        if (timelineEntities.size == 1 && timelineEntities[0].realDuration <= maxProgress) {
            tranState?.apply {
                headPath = ""
                lastPath = ""
                tagBeanList?.set(0, TranTagBean(0))
                tagBeanList?.set(1, TranTagBean(0))
            }
        } else {
            // For each clip of at most maxProgress duration, the transitions next to it are
            // cleared. Example with 4 clips and clip 2 short: paths 2 and 1 become "" and tags 2
            // and 3 become blank.
            for (index in 0 until timelineEntities.size) {
                // The first clip has no earlier path, so the head path is cleared instead.
                if (index == 0 && timelineEntities[index].realDuration <= maxProgress) {
                    tranState?.apply {
                        headPath = ""
                        transitionPathList?.set(index, "")
                        tagBeanList?.set(0, TranTagBean(0))
                        tagBeanList?.set(1, TranTagBean(0))
                    }
                } else if (index == timelineEntities.size - 1 && timelineEntities[index].realDuration <= maxProgress) {
                    tranState?.apply {
                        lastPath = ""
                        transitionPathList?.set(index - 1, "")
                        tagBeanList?.set(index, TranTagBean(0))
                        tagBeanList?.set(index + 1, TranTagBean(0))
                    }
                } else if (timelineEntities[index].realDuration <= maxProgress) {
                    tranState?.apply {
                        if (transitionPathList != null && index < transitionPathList?.size ?: 0) {
                            transitionPathList?.set(index, "")
                            transitionPathList?.set(index - 1, "")
                        }
                        if (tagBeanList != null && index < tagBeanList?.size ?: 0) {
                            tagBeanList?.set(index, TranTagBean(0))
                            tagBeanList?.set(index + 1, TranTagBean(0))
                        }
                    }

                }
            }
        }

        ProjectManager.instance.curProject?.tran = tranState
    }

    /**
     * Runs before the clip is removed, so index equal to size - 1 still means the last clip.
     * Deleting the last clip moves the final path into lastPath, making the former gap transition
     * the new tail.
     */
    private fun delTran(index: Int) {
        if (transitionPaths == null || transitionPaths?.isEmpty() ?: false) {
            return
        }
            transitionPaths?.let {
                if (index == timelineEntities.size - 1) {
                    tranState?.lastPath = it[it.size - 1]
                    it.removeAt(it.size - 1)
                } else if (index < it.size) {
                    it.removeAt(index)
                }
            }


        // Tag index + 1 is the boundary after the deleted clip and is the one dropped.
        tranTags?.let {
            if (index + 1 < it.size) {
                it.removeAt(index + 1)
            }
        }

    }

    /**
     * Adds one empty path and one blank tag for each new clip. Example: 3 clips (2 paths, 4 tags)
     * plus 2 clips at index 1 inserts "" twice at path 1 and two tags at index 2, giving 4 paths
     * and 6 tags for 5 clips.
     */
    private fun addTran(num: Int, selectedIndex: Int) {

        if (transitionPaths == null || tranState == null) {
            return
        }
        for (i in 0 until num) {
            if (transitionPaths != null && transitionPaths?.size == 0) {
                transitionPaths?.add("")
            } else if (transitionPaths?.size!! + 1 == selectedIndex) {
                transitionPaths?.add("")
            } else if (transitionPaths != null && selectedIndex <= transitionPaths!!.size) {
                transitionPaths?.add(selectedIndex, "")
            }

            if (tranTags!!.size - 1 <= selectedIndex) {
                tranTags?.add(TranTagBean(0))
            } else if (tranTags != null && selectedIndex + 1 <= tranTags!!.size) {
                tranTags?.add(selectedIndex + 1, TranTagBean(0))
            }

        }


    }

    /**
     * Runs before the copy is inserted, so the last clip check uses the old size. Copying the last
     * clip appends lastPath as the gap between it and its copy; otherwise the path at the index is
     * duplicated in place.
     */
    private fun copyTran(index: Int) {
        if (transitionPaths == null || tranState == null) {
            return
        }
        val tCount = transitionPaths?.size
        val tCount2 = tranTags?.size
        if (index == timelineEntities.size - 1) {
            tranState?.lastPath?.let {
                transitionPaths?.add(it)
            }
        } else if (index == 0 && tCount != null && tCount > 0) {
            transitionPaths?.get(0)?.let {
                transitionPaths?.add(0, it)
            }
        } else {
            tCount?.let {
                if (index < tCount) {
                    transitionPaths?.get(index)?.let {
                        transitionPaths?.add(index, it)
                    }
                }
            }
        }

        // Inserts the same TranTagBean object a second time, so both boundaries share one tag
        // instance.
        tCount2?.let {
            if (index < tCount2 - 1) {
                tranTags?.let {
                    val cTag = it[index + 1]
                    it.add(index + 1, cTag)
                }
            }

        }

    }







    /**
     * Commits the working frame list into frameState and assigns it to the current project's
     * frame.
     */
    private fun saveFrameData() {
        frameState?.let {
            frameList?.let { frameList ->
                it.frameList = frameList
            }
            ProjectManager.instance.curProject?.let {
                it.frame = frameState
            }
        }
    }

    fun addData(timelineEntityList: ArrayList<TimelineEntity>, index: Int) {
        // A negative index is clamped to 0 for the insert, but the raw index is still the one
        // posted in onDataUpdate.
        val finalIndex = if (index < 0) {
            0
        } else {
            index
        }

        // Clips go in first; the side helpers then use the same finalIndex so every list gets its
        // new entries at matching positions.
        timelineEntities.addAll(finalIndex, timelineEntityList)
        addTran(timelineEntityList.size, finalIndex)
        addFrame(timelineEntityList.size, finalIndex, timelineEntityList)

        addFilter(timelineEntityList.size, finalIndex)

        onDataUpdate.postValue(UpdateData(UpdateData.Action.INSERT, null, index, index, timelineEntities.size))
        onTotalDurationChange.postValue(getRealTotalDuration())
    }

    /**
     * Nothing is added when there is no frame list, so an empty frame list stays empty.
     */
    private fun addFrame(num: Int, selectedIndex: Int, timelineEntityList: ArrayList<TimelineEntity>) {
        if (frameList == null || frameList!!.isEmpty() || timelineEntityList.size <= 0) {
            return
        }
        // 根据原有 设置添加进来的videobg数据
        var firstFrameBean: FrameStateBean?
        for (i in 0 until num) {
            if (frameList == null || frameList?.size ?: 0 < 1) {
                break
            }
            if (selectedIndex <= frameList!!.size - 1) {
                if (frameState != null) {
                    // In full mode each new clip gets a copy of the first frame entry. If that
                    // entry has a video background that was not chosen from the album, the
                    // background is replaced with the new clip's own path, size and duration.
                    if (frameState!!.isFull) {
                        firstFrameBean = frameList!![0].copy()
                        if (!firstFrameBean.isAlbumSelected && i <= timelineEntityList.size - 1) {
                            if (!TextUtils.isEmpty(firstFrameBean.videoBGPath)) {
                                firstFrameBean.videoBGPath = timelineEntityList[i].path
                                firstFrameBean.bgWidth = timelineEntityList[i].width
                                firstFrameBean.bgHeight = timelineEntityList[i].height
                                firstFrameBean.durationTime = timelineEntityList[i].realDuration.toInt()
                            }
                        }
                        frameList?.add(selectedIndex, firstFrameBean)
                    } else {
                        // Outside full mode the new clip gets a default FrameStateBean.
                        frameList?.add(selectedIndex, FrameStateBean())
                    }

                }
            } else if (selectedIndex == frameList?.size) {
                if (frameState != null) {
                    if (frameState!!.isFull) {

                        firstFrameBean = frameList!![0].copy()
                        if (!firstFrameBean.isAlbumSelected && i <= timelineEntityList.size - 1) {
                            if (!TextUtils.isEmpty(firstFrameBean.videoBGPath)) {
                                firstFrameBean.videoBGPath = timelineEntityList[i].path
                                firstFrameBean.bgWidth = timelineEntityList[i].width
                                firstFrameBean.bgHeight = timelineEntityList[i].height
                                firstFrameBean.durationTime = timelineEntityList[i].realDuration.toInt()

                            }
                        }
                        frameList?.add(firstFrameBean)
                    } else {
                        frameList?.add(selectedIndex, FrameStateBean())
                    }

                }

            }

        }

    }

    /**
     * Inserts a copy of the entry at index before it, so the original ends up at index + 1 next to
     * the copied clip.
     */
    private fun copyFrame(index: Int) {
        if (frameList.isNullOrEmpty()) {
            return
        }
        if (frameList != null && index <= frameList!!.size - 1) {
            frameList?.add(index, frameList!![index].copy())
        }

    }

    private fun delFrame(index: Int) {
        if (frameList == null || index > frameList!!.size - 1) {
            return
        }
        frameList?.removeAt(index)
    }

    /**
     * Side lists are trimmed before the clip is removed because delTran needs the old size. If the
     * last clip is removed the second posted index moves back one, for example removing index 2 of
     * 3 posts index 2 and 1.
     */
    fun deleteTimelineEntity(index: Int) {
        if (index >= timelineEntities.size) {
            return
        }

        delTran(index)
        delFrame(index)
        delFilter(index)
        var tempIndex = index
        val timelineEntity = timelineEntities.removeAt(index)
        if (index == timelineEntities.size) {
            tempIndex -= 1
        }
        onDataUpdate.postValue(UpdateData(UpdateData.Action.REMOVE, timelineEntity, index, tempIndex, timelineEntities.size))
        onTotalDurationChange.postValue(getRealTotalDuration())
    }

    fun copyTimelineEntity(index: Int) {
        if (index >= timelineEntities.size) {
            return
        }
        copyTran(index)
        copyFrame(index)
        copyFilter(index)
        val entityOfParam = timelineEntities[index]
        // The clone is taken before any trimming, so the inserted copy keeps the full range.
        val entity = entityOfParam.clone()

        // Budget left after adding the copy: 600000 minus the current total minus the copy's
        // duration.
        val remain = maxProgress * 600L - (getRealTotalDuration() + entity.realDuration) // 剩余裁剪控制
        if (remain < 0) {
            // Over budget, the source clip is shortened by the overflow. Example: total 590000,
            // clip 20000 gives remain -10000, so cutEnd becomes cutStart + 10000 × speed in source
            // units.
            entityOfParam.cutEnd = (entityOfParam.cutStart + (entityOfParam.realDuration + remain) * entityOfParam.speed).toLong()
        }
        timelineEntities.add(index + 1, entity)

        onDataUpdate.postValue(UpdateData(UpdateData.Action.INSERT, entity, index + 1, index, timelineEntities.size))
        onTotalDurationChange.postValue(getRealTotalDuration())
    }

    fun createRecordingPath(): String {
        val file = File(savePath)
        val desiredFilename = file.name
        val outputDir = File(file.parent)
        outputDir.mkdirs()
        return File(outputDir, desiredFilename).absolutePath
    }

    /**
     * Returns false and changes nothing on null or empty input. Only when isCopy is true is the
     * original snapshot replaced with clones. changeOrder passes false so the snapshot and the
     * edited states survive reordering. timelineEntities holds the caller's own objects.
     */
    fun initData(data: ArrayList<TimelineEntity>?, isCopy: Boolean = true): Boolean {
        if (data == null || data.isEmpty()) {
            return false
        }
        if (isCopy) {
            oriTimelineEntities.clear()
            for (item in data) {
                oriTimelineEntities.add(item.clone())
            }
        }
        // Cleared and refilled in place because getData hands out this same list object.
        timelineEntities.clear()
        timelineEntities.addAll(data)
        if (isCopy) getEditData()
        onTotalDurationChange.postValue(getRealTotalDuration())
        return true
    }

    fun changeOrder(data: ArrayList<TimelineEntity>?, index: Int) {
        if (initData(data, false)) {
            // Posted as UPDATE from 0 to index so the observer refreshes the reordered range.
            onDataUpdate.postValue(UpdateData(UpdateData.Action.UPDATE, null, 0, index, timelineEntities.size))
        }
    }

    /**
     * Returns the live working list, not a copy.
     */
    fun getData(): ArrayList<TimelineEntity> {
        return timelineEntities
    }

    fun getRealTotalDuration(): Long {
        val realTotalDuration = MediaUtil.getRealTotalDuration(timelineEntities)
        return realTotalDuration
    }

    /**
     * Snapshot of clones made by the last copying initData, unchanged by later edits.
     */
    fun getOriginalData(): ArrayList<TimelineEntity> {
        return oriTimelineEntities
    }

    /**
     * Linear map from 0..1000 onto 0.1..4.0. Example: 500 gives 0.5 × 3.9 + 0.1 = 2.05.
     */
    fun p2Speed(process: Int): Float {

        return process / maxProgress.toFloat() * (maxSpeed - minSpeed) + minSpeed
    }

    fun setTimelineEntityVolume(index: Int, process: Int): Float {
        val volume = p2Volume(process)
        Debug.d(tag, "设置音量：$volume")
        val entity = getTimelineEntity(index)
        entity?.run {
            entity.volume = volume
        }
        return volume
    }

    fun p2VolumePercent(process: Int): String {
        return (p2Volume(process) * 100).toInt().toString() + "%"
    }

    /**
     * Linear map from 0..1000 onto 0..2.0, so 500 gives 1.0, shown by p2VolumePercent as "100%".
     */
    fun p2Volume(process: Int): Float {
        return process / maxProgress.toFloat() * maxVolume
    }

    /**
     * Inverse of p2Volume: volume 1.0 gives 500.
     */
    fun getTimelineEntityVolumeValueInSeekBar(timelineEntity: TimelineEntity): Int {
        return (timelineEntity.volume / maxVolume * maxProgress).toInt()
    }

    fun getTimelineEntityVolumeValueInSeekBar(index: Int): Int {
        return getTimelineEntity(index)?.run {
            getTimelineEntityVolumeValueInSeekBar(this)
        } ?: 0
    }

    fun getTimelineEntitySpeedValueInSeekBar(index: Int): Int {
        return getTimelineEntity(index)?.run {
            getTimelineEntitySpeedValueInSeekBar(this)
        } ?: 0
    }

    /**
     * An index past the end gives null; a negative index is not checked here.
     */
    fun getTimelineEntity(index: Int): TimelineEntity? {
        return if (timelineEntities.isNotEmpty() && index < timelineEntities.size) {
            timelineEntities[index]
        } else null
    }

    /**
     * With flip 0 each call turns the angle from 0 to 270, then 180, 90 and back to 0. With any
     * other flip value it runs 0, 90, 180, 270. Angles other than 90, 180 and 270 are treated as
     * 0.
     */
    fun rotate(track: MTITrack?, index: Int) {
        if (track == null || timelineEntities.isEmpty()) {
            return
        }
        val size = timelineEntities.size
        if (index < 0 || size <= index) {
            return
        }

        val timelineEntity = timelineEntities[index]
        val flip = track.flip


        val angle = timelineEntity.rotateAngle

        var nextAngle: Int
        //实现先镜像后旋转的角度逻辑
        when (angle) {
            90 -> {
                nextAngle = when (flip) {
                    0 -> {
                        0
                    }
                    else -> {
                        180
                    }
                }
            }
            180 -> {
                nextAngle = when (flip) {
                    0 -> {
                        90
                    }
                    else -> {
                        270
                    }
                }
            }
            270 -> {
                nextAngle = when (flip) {
                    0 -> {
                        180
                    }
                    else -> {
                        0
                    }
                }
            }
            else -> {
                nextAngle = when (flip) {
                    0 -> {
                        270
                    }
                    else -> {
                        90
                    }
                }
            }
        }
        // The track gets the stored sizes swapped, for example 1920x1080 becomes 1080x1920, and
        // the entity's stored sizes are swapped to match.
        track.setWidthAndHeight(timelineEntity.rotateHeight.toFloat(), timelineEntity.rotateWidth.toFloat())
        Debug.d(tag, "旋转角度：$nextAngle")
        track.setContentRotateAngle(nextAngle) // 旋转后会让每次的Height和Width交换

        val width = timelineEntity.rotateWidth
        timelineEntity.rotateAngle = nextAngle
        timelineEntity.rotateWidth = timelineEntity.rotateHeight
        timelineEntity.rotateHeight = width

        onPageItemDataChange.postValue(index)
    }

    fun reversal(track: MTITrack?, index: Int) {
        if (track == null || timelineEntities.isEmpty()) {
            return
        }
        val size = timelineEntities.size
        if (index < 0 || size <= index) {
            return
        }
        Math.abs(track.rotateAngle)

        // Toggles between 0 and 2; any nonzero value goes back to 0. The result is copied onto the
        // entity so it survives rebuilding the track.
        track.flip = when (track.flip) {
            0 -> {
                2
            }
            else -> {
                0
            }
        }
        timelineEntities[index].flip = track.flip

        onPageItemDataChange.postValue(index)
    }

    /**
     * Inverse of p2Speed, truncated: speed 1.0 gives (0.9 / 3.9) × 1000 = 230, which p2Speed maps
     * back to about 0.997.
     */
    fun getTimelineEntitySpeedValueInSeekBar(timelineEntity: TimelineEntity): Int {
        return ((timelineEntity.speed - minSpeed) / (maxSpeed - minSpeed) * maxProgress).toInt()

    }

    /**
     * remain is the budget left for this clip, taking all other clips into account, and is
     * computed before the speed changes. The crop is reset to 0 and 0. If the clip's duration is
     * still over budget, cutEnd is set to remain × speed, so with 10000 left at speed 2.0 it
     * becomes 20000.
     */
    fun setSpeed(index: Int, progress: Int): Float {
        val speed = p2Speed(progress)
        Debug.d(tag, "设置速度：$speed")
        val entity = getTimelineEntity(index)
        entity?.run {
            val remain = maxProgress * 600L - (getRealTotalDuration() - realDuration) // 剩余裁剪控制
            entity.speed = speed
            cutStart = 0L
            cutEnd = 0L
            if (remain - realDuration < 0) {
                entity.cutEnd = (cutStart + remain * entity.speed).toLong()
            }
        }

        onTotalDurationChange.postValue(getRealTotalDuration())
        return speed
    }

    /**
     * Formats with two decimals: 500 gives "2.05x".
     */
    fun p2SpeedFormat(process: Int): String {
        return decimalFormat.format(p2Speed(process)) + "x"
    }


    /**
     * start and end are in played time and are stored in source time by multiplying by speed. At
     * speed 2.0, 1000..3000 becomes cutStart 2000 and cutEnd 6000.
     */
    fun setCropRange(index: Int, start: Long, end: Long): TimelineEntity? {
        val entity = getTimelineEntity(index)
        entity?.run {
            entity.cutStart = (speed * start).toLong()
            entity.cutEnd = (speed * end).toLong()
            onTotalDurationChange.postValue(getRealTotalDuration())
            onPageItemDataChange.postValue(index)
        }
        return entity
    }

    /**
     * Builds the new list in a copy and then replaces the contents of filterState.list, keeping
     * the same list object. Full mode copies the first filter into each new slot; otherwise a
     * default FilterStateBean is used.
     */
    private fun addFilter(num: Int, selectedIndex: Int) {
        if (filterState == null || filterState!!.list.size <= 0) {
            return
        }
        var firstFilter: FilterStateBean?
        val tempFilterList = ArrayList<FilterStateBean>().also {
            it.addAll(filterState!!.list)
        }
        for (i in 0 until num) {
            if (selectedIndex <= tempFilterList.size - 1) {
                if (filterState!!.isFull) {
                    firstFilter = FilterStateBean().also {
                        it.copy(tempFilterList[0])
                    }
                    tempFilterList.add(selectedIndex, firstFilter)
                } else {
                    tempFilterList.add(selectedIndex, FilterStateBean())
                }
            } else if (selectedIndex == filterState!!.list.size) {
                if (filterState!!.isFull) {
                    firstFilter = FilterStateBean().also {
                        it.copy(tempFilterList[0])
                    }
                    tempFilterList.add(firstFilter)
                } else {
                    tempFilterList.add(FilterStateBean())
                }
            }

        }
        filterState!!.list.apply {
            clear()
            addAll(tempFilterList)
        }
    }

    /**
     * Inserts a copy of the filter at index before it, keeping one filter per clip after a clip
     * copy.
     */
    private fun copyFilter(index: Int) {
        if (filterState == null) {
            return
        }
        if (index < filterState!!.list.size) {
            filterState!!.list.add(index, FilterStateBean().also {
                it.copy(filterState!!.list[index])
            })
        }

    }

    private fun delFilter(index: Int) {
        if (filterState != null && index < filterState!!.list.size) {
            filterState!!.list.removeAt(index)
        }
    }

    /**
     * Assigns the working filter state to the project inside modifyProject.
     */
    private fun saveFilterData() {
        ProjectManager.instance.modifyProject {
            filter = filterState
        }

    }

}
