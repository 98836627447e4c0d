/*
 * A fragment that shows the text timeline: a scrollable strip of video frames with subtitle
 * tracks, the current and total time, and buttons for play, add, delete, sound effect and done. It
 * shares the subtitle list and the subtitle edit mode with other screens through an EditViewModel
 * scoped to the host activity. It talks to the player and the text editor through EventBus events.
 * initView registers on the bus, wires the timeline callbacks and then calls initData3 to fill the
 * timeline. An ADD or UPDATE edit mode left in the view model is consumed and reset to NONE,
 * either in initData3 or when the fragment is shown again in onHiddenChanged.
 */
package com.renvozo.airvid.edit.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.EditViewModel
import com.renvozo.airvid.edit.bean.PlayerStatus
import com.renvozo.airvid.edit.bean.event.OpenTextEditEvent
import com.renvozo.airvid.edit.bean.event.PlayEvent
import com.renvozo.airvid.edit.bean.event.PlayerStatusChangeEvent
import com.renvozo.airvid.edit.bean.event.PlayerUpdateProgressEvent
import com.renvozo.airvid.edit.bean.event.SeekEvent
import com.renvozo.airvid.edit.bean.event.SubtitleEvent
import com.renvozo.airvid.edit.bean.event.TextSelectChangeEvent
import com.renvozo.airvid.edit.bean.event.TextTrackRemoveEvent
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEditMode
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.kotlinx.onClick4
import com.renvozo.airvid.kotlinx.printWithTag
import com.renvozo.airvid.utils.AppVersion
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.airvid.utils.TimeFormatter
import com.renvozo.airvid.widget.subtitle.SubtitleTimeConverter
import com.renvozo.library.util.Debug.Debug
import com.renvozo.meipaimv.produce.media.subtitle.widget.SubtitleItemData
import kotlinx.android.synthetic.main.fragment_text_timeline.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TextTimelineFragment : LazyBaseFragment() {

    /**
     * Holds the status from the latest sticky PlayerStatusChangeEvent and stays null until one
     * arrives. While it is null, initData3 neither seeks nor syncs the timeline, and the play
     * button sends PlayEvent(true) because null is not START.
     */
    private var playerStatus: PlayerStatus? = null

    /**
     * Set in onAttach from the host activity's ViewModelProviders and cleared in onDetach, so
     * every use goes through a null check or a safe call.
     */
    private var editViewModel: EditViewModel? = null

    /**
     * Holds the timeline item that is selected now. It is set by onSubtitleSelect and
     * onTextAddEditFrame, cleared on deselect and by the delete observer, and mapped back to a
     * SubtitleEntity through findSubtitle. The delete and sound-effect buttons follow it.
     */
    private var selectSubtitleItemData: SubtitleItemData? = null

    /**
     * Returns null when no item is selected.
     */
    fun getCurrentSelectedSubtitleId(): String? {
        return selectSubtitleItemData?.id()
    }

    /**
     * Set through setOnDone and called first when the apply button is clicked.
     */
    private var onDone: (() -> Unit)? = null

    /**
     * Set through setOnClickAddSubtitle and called after the fragment switches to ADD mode and
     * pauses the player.
     */
    private var onAddSubtitle: (() -> Unit)? = null

    companion object {
        private const val TAG = "TextTimelineFragment"

        fun newInstance(): TextTimelineFragment {
            return TextTimelineFragment()
        }
    }

    /**
     * Links the scroll container to the subtitle group, the frame list and the top line; the data
     * is loaded later by initData3.
     */
    override fun initData() {
        //初始化字幕轴
        val scrollContainerView = vSubtitleContainer
        val subtitleGroupView = vSubtitleGroup
        val frameRecyclerView = vFrameRv
        val topLine = vTopLine
        scrollContainerView.initView(subtitleGroupView, frameRecyclerView, topLine)
    }

    /**
     * Loads the timeline from the view model: shows the total duration, draws frames and
     * subtitles, places the playhead, and observes deletions. The one-shot layout listener at the
     * end runs even when the view model is null.
     */
    private fun initData3() {
        if (editViewModel != null) {
            Debug.i(TAG, "initData 当前状态：${editViewModel!!.getSubtitleEditMode()}")
            val timelineDuration = editViewModel!!.getTimelineDuration()
            //显示时长
            vTvTotalTime.text = getString(R.string.total_duration_pl, TimeFormatter.formatMinuteSecond(timelineDuration))

            val timelineEntityList = editViewModel!!.getTimelineEntityList()
            var newAddEntity: SubtitleEntity? = null
            // Read the ADD entity before the mode is reset to NONE below, so the new subtitle can
            // be drawn and sought to.
            if (editViewModel!!.getSubtitleEditMode() == SubtitleEditMode.ADD) {
                newAddEntity = editViewModel!!.getSubtitleEditMode().subtitleEntity
            }

            // With an empty timeline nothing is drawn and the edit mode is not reset, so a pending
            // ADD is still there for onHiddenChanged.
            if (timelineEntityList.isNotEmpty()) {
                // Clears each native label track's time offset and copies the entity duration into
                // it before the tracks are drawn.
                for (subtitle in editViewModel!!.getSubtitles()) {
                    resetLabelTrackTimeOffset(subtitle)
                }

                //显示视频帧，同时显示字幕
                vSubtitleContainer.initData(newAddEntity,
                        editViewModel!!.getSubtitles(),
                        MediaUtil.getVideoFrameUnits(timelineEntityList),
                        timelineEntityList,
                        timelineDuration)
                // Reset to NONE so that onHiddenChanged does not add the same entity to the
                // timeline a second time.
                editViewModel!!.setSubtitleEditMode(SubtitleEditMode.NONE)
                Debug.i(TAG, "初始化字幕集合大小：${editViewModel!!.getSubtitles().size}")
                if (AppVersion.isDebugMode() && editViewModel!!.getSubtitles().isNotEmpty()) {
                    for (subtitle in editViewModel!!.getSubtitles()) {
                        Debug.i(TAG, subtitle.info())
                    }
                }
            }

            // Positions the playhead only when a player status is known.
            if (playerStatus != null) {
                //如果有新增的字幕，时间轴跳到该字幕的开始位置
                if (newAddEntity != null) {
                    // The position is start plus 100 ms. For example, start 2000 gives a seek and
                    // scroll to 2100, which falls inside the subtitle when its duration is over
                    // 100 ms.
                    val pos = newAddEntity.start + 100
                    vTvCurrentTime.text = TimeFormatter.formatMinuteSecond(pos)
                    vSubtitleContainer.scrollTo(SubtitleTimeConverter.durationToPixels(pos), 0)
                    EventBus.getDefault().post(SeekEvent(pos, true, true))
                } else if (playerStatus == PlayerStatus.PAUSE && playerStatus!!.position > 0) {
                    //播放器已暂停时，同步时间轴和时间到播放器停留的位置
                    vTvCurrentTime.text = TimeFormatter.formatMinuteSecond(playerStatus!!.position)
                    vSubtitleContainer.scrollTo(SubtitleTimeConverter.durationToPixels(playerStatus!!.position), 0)
                } else {
                    // Any other case, such as playing or paused at 0, seeks the player back to 0.
                    EventBus.getDefault().post(SeekEvent(0L, true, true))
                }
            }

            //观察删除字幕操作
            editViewModel!!.deleteSubtitleLiveData.observe(this, Observer { subtitleEntity ->
                if (subtitleEntity != null) {
                    Debug.i(TAG, "集合大小：${editViewModel?.getSubtitles()?.size} ；删除字幕：id = ${subtitleEntity.id}, text = ${subtitleEntity.text}, order = ${subtitleEntity.order}")
                    vSubtitleContainer.notifySubtitleDeleted(subtitleEntity)
                    selectSubtitleItemData = null
                    vIvDelete.setImageResource(R.drawable.ic_text_delete_disable)
                    vIvDelete.isEnabled = false

                    vIvSoundEffect.setImageResource(R.drawable.ic_text_sound_effect_disable)
                    vIvSoundEffect.isEnabled = false
                }
            })

        }

        // The listener removes itself on its first call and then requests one more layout of the
        // subtitle group.
        vSubtitleGroup.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @Suppress("DEPRECATION")
            override fun onGlobalLayout() {
                vSubtitleGroup.viewTreeObserver.removeOnGlobalLayoutListener(this)
                vSubtitleGroup.requestLayout()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_timeline, container, false)
    }

    /**
     * Registers on EventBus here, and onDestroy unregisters. The sticky player events are
     * delivered at this call, before the views below are wired.
     */
    override fun initView() {
        EventBus.getDefault().register(this)

        //编辑字幕轴
        val subtitleGroupView = vSubtitleGroup
        // Called when a timeline item is moved or resized. Its start, duration and order are
        // copied into the matching entity and then pushed to the native label track.
        subtitleGroupView.onSubtitleModify { subtitleData, isSelect ->
            subtitleData.debugInfo().printWithTag(TAG, "onSubtitleChange isSelect = $isSelect")
            findSubtitle(subtitleData) { subtitleEntity, _ ->
                if (subtitleEntity != null) {
                    subtitleEntity.start = subtitleData.start()
                    subtitleEntity.duration = subtitleData.duration()
                    subtitleEntity.order = subtitleData.order()
                    // Leaves only the lambda; the entity fields are already updated. Only a
                    // released native track is skipped.
                    if (subtitleEntity.labelTrack.isNativeReleased) {
                        return@findSubtitle
                    }
                    subtitleEntity.labelTrack.apply {
                        setZOrder(subtitleEntity.order.toInt())
                        setStartPos(subtitleEntity.start)
                        setDuration(subtitleEntity.duration)
                        // The offset is cleared together with the new start, as
                        // resetLabelTrackTimeOffset also does.
                        timeOffset = 0
                    }
                }
            }
        }

        subtitleGroupView.onSubtitleSelect { subtitleData, isSelect ->
            subtitleData.debugInfo().printWithTag(TAG, "onSubtitleSelect isSelect = $isSelect")
            // On select, the delete button is enabled, the sound button is refreshed, and the
            // selection is posted with the entity.
            if (isSelect) {
                selectSubtitleItemData = subtitleData
                //提示操作
                vIvDelete.setImageResource(R.drawable.ic_text_delete)
                vIvDelete.isEnabled = true
                //选中时，通知字幕特效选中操作
                findSubtitle(subtitleData) { subtitleEntity, _ ->
                    if (subtitleEntity != null) {
                        //选中当前字幕时，更新音效按钮状态
                        updateSoundEffectBtn(subtitleEntity)
                        EventBus.getDefault().post(TextSelectChangeEvent(subtitleEntity.id, true, subtitleEntity))
                    }
                }
            } else {
                // A deselect acts only when it is for the item selected now, compared by
                // entityHash; deselecting any other item changes nothing.
                if (selectSubtitleItemData != null && selectSubtitleItemData!!.entityHash() == subtitleData.entityHash()) {
                    //取消选中时，通知字幕特效取消选中操作
                    EventBus.getDefault().post(TextSelectChangeEvent(selectSubtitleItemData!!.id(), false))
                    selectSubtitleItemData = null

                    //提示操作
                    vIvDelete.setImageResource(R.drawable.ic_text_delete_disable)
                    vIvDelete.isEnabled = false

                    vIvSoundEffect.setImageResource(R.drawable.ic_text_sound_effect_disable)
                    vIvSoundEffect.isEnabled = false
                }
            }
        }

        subtitleGroupView.onEditSubtitle { subtitleData ->
            subtitleData.debugInfo().printWithTag(TAG, "onEditSubtitle")
            LEUtil.logEventWithKey("videoedit_sucai_click", "text_action", "编辑")
            // Opens the editor only if the subtitle starts at or before the timeline end. Without
            // a view model the test compares start with itself, and the mode update is skipped by
            // the safe call.
            findSubtitle(subtitleData) { subtitleEntity, _ ->
                if (subtitleEntity != null && subtitleEntity.start <= (if (editViewModel != null) editViewModel!!.getTimelineDuration() else subtitleEntity.start)) {
                    editViewModel?.setSubtitleEditMode(SubtitleEditMode.UPDATE)
                    EventBus.getDefault().post(OpenTextEditEvent(subtitleEntity))
                }
            }
        }

        //完成
        vIvApply.onClick4 {
            // The done callback runs before the analytics below.
            this.onDone?.invoke()
            LEUtil.logEventWithKey("videoedit_func_yes", "edit_func", "文字")
            if (editViewModel != null) {
                val subtitleList = editViewModel!!.getSubtitles()
                if (subtitleList != null && subtitleList.isNotEmpty()) {
                    // Each subtitle adds ",TXMD" plus its template id, with an empty id replaced
                    // by the fixed label, and substring(1) drops the leading comma. For example,
                    // ids "12" and "" give "TXMD12,TXMD" followed by that label.
                    val builder = StringBuilder()
                    subtitleList.forEach {
                        val mtId = if (it.templateMaterialId.isEmpty()) "自定义模版" else it.templateMaterialId
                        builder.append(",TXMD").append(mtId)
                    }
                    if (builder.isNotEmpty()) {
                        LEUtil.logEventWithKey("videoedit_func_yes", "text_model_id", builder.substring(1))
                    }
                }
            }
        }

        //播放、暂停
        vIvPlay.onClick4 {
            // The group's onCancelClick(true) runs first, then the player is asked to play unless
            // the status is START.
            vSubtitleGroup.onCancelClick(true)
            EventBus.getDefault().post(PlayEvent(playerStatus != PlayerStatus.START, true))
        }

        //新增
        vTvAddText.onClick4 {
            vSubtitleGroup.onCancelClick(true)
            // ADD mode stays in the view model until this fragment is shown again, when
            // onHiddenChanged or initData3 consumes it.
            editViewModel?.setSubtitleEditMode(SubtitleEditMode.ADD)
            EventBus.getDefault().post(PlayEvent(false, true))
            onAddSubtitle?.invoke()
            LEUtil.logEventWithKey("videoedit_sucai_click", "text_action", "添加")
        }

        //字幕音效
        vIvSoundEffect.onClick4 {
            // Flips isMute and sets any music track volume to 1 when unmuting or 0 when muting.
            // The icon changes to match; the index is unused.
            findSubtitle(selectSubtitleItemData) { subtitleEntity, index ->
                if (subtitleEntity != null) {
                    if (subtitleEntity.isMute) {
                        subtitleEntity.isMute = false
                        subtitleEntity.musicTrack?.volume = 1f
                        vIvSoundEffect.setImageResource(R.drawable.ic_text_sound_effect_on)
                        LEUtil.logEventWithKey("videoedit_sucai_click", "text_sound", "开")
                    } else {
                        subtitleEntity.isMute = true
                        subtitleEntity.musicTrack?.volume = 0f
                        vIvSoundEffect.setImageResource(R.drawable.ic_text_sound_effect_off)
                        LEUtil.logEventWithKey("videoedit_sucai_click", "text_sound", "关")
                    }
                }
            }
        }

        //删除
        vIvDelete.onClick4 {
            // The track-removal event goes out only when removeSubtitle returns true. The
            // selection and buttons are reset in the deleteSubtitleLiveData observer, not here.
            findSubtitle(selectSubtitleItemData) { subtitleEntity, index ->
                if (subtitleEntity != null && editViewModel?.removeSubtitle(subtitleEntity) == true) {
                    //通知移除字幕轨道
                    EventBus.getDefault().post(TextTrackRemoveEvent(subtitleEntity.labelTrack))
                    LEUtil.logEventWithKey("videoedit_sucai_click", "text_action", "删除")
                }
            }
        }

        // Runs last, after every callback and button is wired.
        initData3()
    }

    /**
     * Being sticky, this also gets the latest status at register time. On START it turns off the
     * container's isNeedNotifyPlayerSeek; other statuses only change the icon.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPlayerStatusChanged(playerStatusChangeEvent: PlayerStatusChangeEvent) {
        this.playerStatus = playerStatusChangeEvent.status
        if (playerStatus != null) {
            if (playerStatus == PlayerStatus.START) {
                vIvPlay.setImageResource(R.drawable.ic_text_pause)
                vSubtitleContainer.isNeedNotifyPlayerSeek = false
            } else {
                vIvPlay.setImageResource(R.drawable.ic_text_play)
            }
        }
    }

    /**
     * Sticky as well. It moves the time label and scrolls the timeline to the pixel position of
     * the progress.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPlayerUpdateProgress(updateProgressEvent: PlayerUpdateProgressEvent) {
        vTvCurrentTime.text = TimeFormatter.formatMinuteSecond(updateProgressEvent.progress)
        vSubtitleContainer.scrollTo(SubtitleTimeConverter.durationToPixels(updateProgressEvent.progress), 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveSeekEvent(seekEvent: SeekEvent) {
        // A negative msec leaves the label as it is; the timeline is not scrolled here.
        if (seekEvent.msec >= 0) {
            vTvCurrentTime.text = TimeFormatter.formatMinuteSecond(seekEvent.msec)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTextAddEditFrame(addEditFrameEvent: SubtitleEvent) {
        val subtitleEntity = addEditFrameEvent.subtitleEntity
        // Skipped when that id is already selected. If the group cannot find the item,
        // onSelectItem gives null and nothing changes. No TextSelectChangeEvent is posted on this
        // path.
        if (subtitleEntity.id != selectSubtitleItemData?.id()) {
            val subtitleItemData = vSubtitleGroup.onSelectItem(subtitleEntity)
            if (subtitleItemData != null) {
                selectSubtitleItemData = subtitleItemData
                //提示操作
                vIvDelete.setImageResource(R.drawable.ic_text_delete)
                vIvDelete.isEnabled = true
                updateSoundEffectBtn(subtitleEntity)
            }
        }
    }

    override fun loadLazyData() {
    }


    /**
     * hostActivity comes from the base fragment; without it the view model stays null.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        hostActivity?.let {
            editViewModel = ViewModelProviders.of(it).get(EditViewModel::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Balances the register call in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // After this, every use of the view model does nothing.
        editViewModel = null
    }

    /**
     * When the fragment is shown again: ADD inserts the new entity and seeks to start plus 100 ms;
     * UPDATE redraws the entity and refreshes the sound button if that entity is selected. Both
     * reset the mode to NONE and return; otherwise the selected item's buttons and selection event
     * are restored.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        //重新显示时，按字幕编辑状态同步字幕轴
        if (!hidden) {
            Debug.i(TAG, "onHiddenChanged 当前状态：${editViewModel?.getSubtitleEditMode()}")
            when (editViewModel?.getSubtitleEditMode()) {
                SubtitleEditMode.ADD -> {
                    // The entity travels inside the edit mode value.
                    val subtitleEntity = editViewModel?.getSubtitleEditMode()?.subtitleEntity
                    if (subtitleEntity != null) {
                        Debug.i(TAG, "集合大小：${editViewModel?.getSubtitles()?.size} ；新增字幕：id = ${subtitleEntity.id}, text = ${subtitleEntity.text}, order = ${subtitleEntity.order}")

                        resetLabelTrackTimeOffset(subtitleEntity)
                        vSubtitleContainer?.addSubtitle(subtitleEntity, true)
                        EventBus.getDefault().post(SeekEvent(subtitleEntity.start + 100, true, true))
                        vSubtitleContainer?.scrollTo(SubtitleTimeConverter.durationToPixels(subtitleEntity.start + 100), 0)
                    }
                    editViewModel?.setSubtitleEditMode(SubtitleEditMode.NONE)
                    return
                }
                SubtitleEditMode.UPDATE -> {
                    val subtitleEntity = editViewModel?.getSubtitleEditMode()?.subtitleEntity
                    if (subtitleEntity != null) {
                        Debug.i(TAG, "集合大小：${editViewModel?.getSubtitles()?.size} ；更新字幕：id = ${subtitleEntity.id}, text = ${subtitleEntity.text}, order = ${subtitleEntity.order}")

                        resetLabelTrackTimeOffset(subtitleEntity)
                        vSubtitleContainer?.updateSubtitle(subtitleEntity)
                        // The selected item matches by entity hash or by id, the same rule
                        // findSubtitle uses.
                        if ((selectSubtitleItemData != null && selectSubtitleItemData!!.entityHash() == subtitleEntity.hashCode()) || selectSubtitleItemData?.id() == subtitleEntity.id) {
                            updateSoundEffectBtn(subtitleEntity)
                        }
                    }
                    editViewModel?.setSubtitleEditMode(SubtitleEditMode.NONE)
                    return
                }
                else -> {}
            }

            //恢复选中字幕的操作状态
            if (selectSubtitleItemData != null) {
                //提示操作
                vIvDelete.setImageResource(R.drawable.ic_text_delete)
                vIvDelete.isEnabled = true

                //选中时，通知字幕特效选中操作
                findSubtitle(selectSubtitleItemData) { subtitleEntity, _ ->
                    if (subtitleEntity != null) {
                        //选中当前字幕时，更新音效按钮状态
                        updateSoundEffectBtn(subtitleEntity)
                        EventBus.getDefault().post(TextSelectChangeEvent(subtitleEntity.id, true, subtitleEntity))
                    }
                }
            }

        }

    }

    fun setOnDone(onDone: (() -> Unit)) {
        this.onDone = onDone
    }

    fun setOnClickAddSubtitle(onAddSubtitle: (() -> Unit)) {
        this.onAddSubtitle = onAddSubtitle
    }

    /**
     * Does nothing if the native track is released. Otherwise it zeroes the time offset and copies
     * the entity duration into the track.
     */
    private fun resetLabelTrackTimeOffset(subtitle: SubtitleEntity) {
        if (subtitle.labelTrack.isNativeReleased) {
            return
        }
        subtitle.labelTrack.apply {
            timeOffset = 0L
            setDuration(subtitle.duration)
        }
    }

    private fun updateSoundEffectBtn(subtitleEntity: SubtitleEntity) {
        // An animationSound of 0 means there is no sound, so the button is disabled. Otherwise the
        // button is enabled, with the off icon when muted and the on icon when not.
        if (subtitleEntity.animationSound == 0) {
            vIvSoundEffect.setImageResource(R.drawable.ic_text_sound_effect_disable)
            vIvSoundEffect.isEnabled = false
        } else if (subtitleEntity.isMute) {
            vIvSoundEffect.setImageResource(R.drawable.ic_text_sound_effect_off)
            vIvSoundEffect.isEnabled = true
        } else {
            vIvSoundEffect.setImageResource(R.drawable.ic_text_sound_effect_on)
            vIvSoundEffect.isEnabled = true
        }
    }

    /**
     * Calls onCompleted exactly once: with (null, -1) when the item or view model is null or the
     * list is empty; otherwise with the first entity whose hashCode equals entityHash or whose id
     * matches, and its index.
     */
    private fun findSubtitle(subtitleItemData: SubtitleItemData?, onCompleted: ((subtitle: SubtitleEntity?, index: Int) -> Unit)) {
        subtitleItemData ?: onCompleted(null, -1)
        subtitleItemData?.run {
            editViewModel?.run {
                if (getSubtitles().isNullOrEmpty()) {
                    onCompleted(null, -1)
                } else {
                    var result = -1
                    // If nothing matches, the result stays -1, and getOrNull(-1) passes null.
                    for (i in 0..getSubtitles().lastIndex) {
                        if (getSubtitles()[i].hashCode() == subtitleItemData.entityHash() || getSubtitles()[i].id == subtitleItemData.id()) {
                            result = i
                            break
                        }
                    }
                    onCompleted(getSubtitles().getOrNull(result), result)
                }
            } ?: onCompleted(null, -1)
        }
    }
}
