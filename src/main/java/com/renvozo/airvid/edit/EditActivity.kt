/*
 * Runs the video editor: it loads clips into the view model, builds an engine timeline once the
 * preview card has been laid out, and drives an MTMVPlayer for both preview and export. Tool
 * panels change the timeline or its effects and then call back into applyRatio, applyTransitions
 * or refreshPlayer, while a result from the clip screen rebuilds the whole timeline. Player state
 * and progress go out as sticky EventBus events, and play, seek and colour requests come in as
 * events. The isSaving flag switches the player and the 100 ms progress task between preview and
 * export.
 */
package com.renvozo.airvid.edit

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.renvozo.airvid.R
import com.renvozo.airvid.base.MVCoreActivity
import com.renvozo.airvid.crop.ChangeOrderActivity
import com.renvozo.airvid.databinding.ActivityEditBinding
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.edit.bean.PlayerStatus
import com.renvozo.airvid.edit.bean.RatioStateBean
import com.renvozo.airvid.edit.bean.TranStateBean
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity
import com.renvozo.airvid.edit.bean.event.GetMainColorEvent
import com.renvozo.airvid.edit.bean.event.GetMainColorFinishEvent
import com.renvozo.airvid.edit.bean.event.PlayEvent
import com.renvozo.airvid.edit.bean.event.PlayerStatusChangeEvent
import com.renvozo.airvid.edit.bean.event.PlayerUpdateProgressEvent
import com.renvozo.airvid.edit.bean.event.SeekEvent
import com.renvozo.airvid.edit.bean.event.ShowColorPickerEvent
import com.renvozo.airvid.edit.bean.event.ShowColorPickerFinishEvent
import com.renvozo.airvid.edit.logic.FilterLogic
import com.renvozo.airvid.edit.logic.MusicLogicHost
import com.renvozo.airvid.edit.logic.FrameLogic
import com.renvozo.airvid.edit.logic.RatioLogic
import com.renvozo.airvid.edit.logic.TranLogic
import com.renvozo.airvid.edit.logic.addWatermark
import com.renvozo.airvid.edit.logic.showFilterPanel
import com.renvozo.airvid.edit.manager.EditEffectManager
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.entity.music.MusicEntity
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.airvid.widget.GetColorTouchView
import com.renvozo.airvid.widget.edittext.VideoTextFrameLayout
import com.renvozo.media.libmveffect.MveFilter2GroupManager
import com.renvozo.media.mtmvcore.MTITrack
import com.renvozo.media.mtmvcore.MTMVConfig
import com.renvozo.media.mtmvcore.MTMVTimeLine
import com.renvozo.media.mtmvcore.MTWatermark
import com.renvozo.mtmvcore.application.MTMVPlayer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/** The editor: preview player, tool strip, panel container, colour picker, save and leave dialog. */
class EditActivity : MVCoreActivity() {
    companion object {
        private const val EXTRA_TIMELINES = "timelines"

        fun start(activity: Activity, timelineEntities: ArrayList<TimelineEntity>) {
            activity.startActivity(Intent(activity, EditActivity::class.java).putParcelableArrayListExtra(EXTRA_TIMELINES, timelineEntities))
        }
    }

    lateinit var viewBinding: ActivityEditBinding
    lateinit var viewModel: EditViewModel
    /**
     * Null until the preview card has been laid out, and briefly again during rebuild;
     * onContainerLaidOut uses it as its run-once guard.
     */
    var timeline: MTMVTimeLine? = null
    var filterManager: MveFilter2GroupManager? = null
    var filterLogic: FilterLogic? = null
    var watermark: MTWatermark? = null
    /**
     * Read through from the base activity on every access and null-checked at each use, because
     * the player may not exist yet.
     */
    val player: MTMVPlayer? get() = mMVPlayer
    /**
     * Parallel lists: sizeList[i] holds the width and height that trackList[i] had when the
     * timeline was built, so effects can be reapplied from each clip's own size.
     */
    val trackList = ArrayList<MTITrack>()
    val sizeList = ArrayList<PointF>()
    private var isSaving = false
    val textLogic by lazy(TextLogicInitializer(this))
    val textView by lazy { VideoTextFrameLayout(this) }
    /**
     * Video width and height as [width, height] from the view model, kept for later ratio changes.
     */
    private var videoSize = arrayOf(0, 0)
    /**
     * Card height captured when the timeline is built and passed as the height limit to every
     * effect layout.
     */
    private var maxCardHeight = 0f
    private val handler = Handler()
    private val music by lazy { MusicLogicHost(this) }
    /**
     * Runs every 100 ms on the main thread. While saving it shows export progress, e.g. position
     * 3000 of duration 12000 gives 25%. Otherwise it moves the seek bars and the filter logic, and
     * once the player has stopped it reports the pause and does not reschedule itself.
     */
    private val progressTask = object : Runnable {
        override fun run() {
            val p = player ?: return
            if (isSaving) {
                // Duration is checked first so there is no division by zero before the export has
                // a length.
                viewBinding.tvEditSaveProgress.text = "${if (p.duration > 0) p.currentPosition * 100 / p.duration else 0}%"
            } else {
                showProgress(p.currentPosition)
                filterLogic?.setVideoProgress(p.currentPosition)
                if (!p.isPlaying) return onPlayStateChanged(false)
            }
            handler.postDelayed(this, 100)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_edit)
        viewModel = ViewModelProviders.of(this).get(EditViewModel::class.java)
        // Recreated in the same process: the project's clips, which the clip screen may have changed since.
        val project = ProjectManager.instance.curProject?.takeIf { savedInstanceState != null }
        // A false result means there is nothing to edit, so the screen closes before any listener
        // or engine is set up.
        if (!viewModel.setData(project?.timelineEntities ?: intent.getParcelableArrayListExtra(EXTRA_TIMELINES))) {
            finish()
            return
        }
        // Recreated from saved state after the process was gone: reopen the project it had.
        if (savedInstanceState != null && ProjectManager.instance.curProject == null) {
            // If this callback arrives before layout, rebuild only stores the clips, and the later
            // layout then uses them.
            ProjectManager.instance.getProjectAync(ApplicationConfig.getRestoreProjectId()) { rebuild(it.timelineEntities) }
        }
        EventBus.getDefault().register(this)
        viewModel.mainColorData.observe(this, Observer { EventBus.getDefault().post(GetMainColorFinishEvent(it)) })
        viewBinding.apply {
            ivEditPlay.setOnClickListener { setVideoPlaying(!isVideoPlaying()) }
            cardView.setOnClickListener { setVideoPlaying(!isVideoPlaying()) }
            val seekListener = object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Both bars share this listener; only user drags seek, so the progress task
                    // setting the bars never seeks the player back.
                    if (fromUser) seekTo(progress.toLong())
                }

                // Dragging pauses playback first, so the progress task stops moving the bar under
                // the finger.
                override fun onStartTrackingTouch(seekBar: SeekBar) = pausePlayer()
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            }
            sbEditPlay.setOnSeekBarChangeListener(seekListener)
            sbEditPlayBelow.setOnSeekBarChangeListener(seekListener)
            ivBack.setOnClickListener { onBackPressed() }
            ivConfirm.setOnClickListener { save() }
            tvEditCancelSaving.setOnClickListener { cancelSave() }
            tvSaveDraft.setOnClickListener { leave(true) }
            tvDeleteDraft.setOnClickListener { leave(false) }
            tvCancel.setOnClickListener { rlEditIsStay.visibility = View.GONE }
            colorPickerTouchView.mPickerView = colorPickerView
            colorPickerView.setListener(colorPickerTouchView)
            colorPickerTouchView.setListener(object : GetColorTouchView.GetColorTouchViewListener {
                override fun onColorPicked(color: Int) {
                    EventBus.getDefault().post(ShowColorPickerFinishEvent(color))
                }
            })
            tvEditTransition.setOnClickListener { TranLogic(this@EditActivity, flEditBottomContainer).show() }
            tvEditRatio.setOnClickListener { RatioLogic(this@EditActivity, flEditBottomContainer).show() }
            tvEditFrame.setOnClickListener { FrameLogic(this@EditActivity, flEditBottomContainer).show() }
            // Crop and speed share this handler: playback pauses and the clip screen opens with
            // the current clips, whose result arrives in onActivityResult.
            val clips = View.OnClickListener { pausePlayer(); ChangeOrderActivity.start(this@EditActivity, viewModel.getTimelineEntityList()) }
            tvEditCrop.setOnClickListener(clips)
            tvEditSpeed.setOnClickListener(clips)
            tvEditFilter.setOnClickListener { showFilterPanel() }
            tvEditMusic.setOnClickListener { music.show() }
            tvEditText.setOnClickListener { textLogic.show() }
            cardView.viewTreeObserver.addOnGlobalLayoutListener(EditContainerLayoutListener(this, this@EditActivity))
        }
    }

    /** The preview card has its size: build the timeline, start the engine and reapply the project's choices. */
    fun onContainerLaidOut() {
        // Repeated layout passes do nothing until rebuild clears the timeline.
        if (timeline != null) return
        val timeline = viewModel.initTimeline()
        this.timeline = timeline
        val size = viewModel.getVideoWidthAndHeight()
        videoSize = size
        maxCardHeight = viewBinding.cardView.height.toFloat()
        // The engine is set up only when there is no player yet; on a rebuild the existing player
        // is reused, and a failed setup stops the method here.
        if (player == null && !initMTMVCore(Pair(size[0], size[1]), viewModel.getMSavePath())) return
        // The GL view goes in at index 0, beneath the card's other children, and only when it is
        // not already attached, as it is after a rebuild.
        getGLView()?.takeIf { it.parent == null }?.let { viewBinding.cardView.addView(it, 0, ViewGroup.LayoutParams(-1, -1)) }
        for (group in timeline.groups) {
            // Only each group's first track is kept, and groups without tracks are skipped, so
            // list indexes need not match group indexes.
            val track = group.tracks.firstOrNull() ?: continue
            trackList.add(track)
            sizeList.add(PointF(track.width, track.height))
        }
        val manager = MveFilter2GroupManager(timeline)
        filterManager = manager
        // A watermark from a previous timeline is released before the new one is added.
        watermark?.release()
        watermark = timeline.addWatermark(this)
        EditEffectManager.setHistoryEffect(timeline, trackList, sizeList, manager, watermark, size[0], size[1], viewBinding.cardView,
                maxCardHeight, 0, viewBinding.rrlTop.height, 0)
        viewModel.getRecoverySubtitleEvent().observe(this, Observer { it?.let { list -> textLogic.restore(list) } })
        viewModel.recoverySubtitles()
        music.restore()
        player?.apply {
            // Preparation starts the player only during export; save calls prepareAsync(0) and
            // relies on this listener to begin.
            setOnPreparedListener(MTMVPlayer.PreparedListener { if (isSaving) it.start() })
            setTimeLine(timeline)
            prepareAsync(0)
        }
        // The seek bars use the timeline's duration units, so player positions can be set directly
        // as progress.
        val duration = timeline.duration.toInt()
        viewBinding.sbEditPlay.max = duration
        viewBinding.sbEditPlayBelow.max = duration
        viewBinding.tvEditTotalTime.text = viewModel.formatDuration(timeline.duration)
        viewBinding.tvEditTotalTimeBelow.text = viewBinding.tvEditTotalTime.text
        showProgress(0)
    }

    /** Ratio panel choice: back to the engine's own MV size, then the chosen ratio on top. */
    fun applyRatio(state: RatioStateBean) {
        val manager = filterManager ?: return
        // Resetting to the engine's size first means each ratio starts from the same base, not
        // from the size the previous choice left.
        getOriMVSize()?.let { MTMVConfig.setMVSize(it.first, it.second) }
        EditEffectManager.setRatioEffect(state, trackList, sizeList, manager, ProjectManager.instance.curProject?.frame?.frameList, watermark,
                videoSize[0], videoSize[1], viewBinding.cardView, maxCardHeight, 0, viewBinding.rrlTop.height, 0)
        refreshPlayer()
    }

    /** The clip screen confirmed: rebuild the preview from its clips. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ChangeOrderActivity.REQUEST_CODE && resultCode == RESULT_OK) rebuild(data?.getParcelableArrayListExtra(ChangeOrderActivity.EXTRA_TIMELINES))
    }

    private fun rebuild(clips: ArrayList<TimelineEntity>?) {
        // Invalid or missing clips leave the current preview untouched.
        if (!viewModel.setData(clips)) return
        // Without a timeline, layout has not run yet; the clips just set are used when it does.
        val old = timeline ?: return
        timeline = null
        trackList.clear()
        sizeList.clear()
        filterManager?.release()
        // The new timeline is built and handed to the player before the old one is released, so
        // the player never points at a released timeline.
        onContainerLaidOut()
        releaseTimeline(old)
    }

    fun applyTransitions(state: TranStateBean) {
        timeline?.let { EditEffectManager.setTranEffect(it, state) }
        refreshPlayer()
    }

    /** After a panel changed the timeline, start the player over at where it was. */
    fun refreshPlayer() {
        val p = player ?: return
        // Position is read before setTimeLine, so preparation resumes at the same point.
        val position = p.currentPosition
        timeline?.let { p.setTimeLine(it) }
        p.prepareAsync(position)
    }

    fun isVideoPlaying() = player?.isPlaying == true

    fun getContentHeight() = viewBinding.rrlRoot.height - viewBinding.rrlTop.height

    fun getVideoMargin() = viewBinding.cardView.run { (layoutParams as ViewGroup.MarginLayoutParams).topMargin }

    fun getVideoTopOffset() = viewBinding.rrlTop.height

    fun tryMusic(musicEntity: MusicEntity) = music.tryMusic(musicEntity)

    fun tryOnlineMusic(musicEntity: MusicEntity) = music.tryOnlineMusic(musicEntity)

    fun useMusic(musicEntity: MusicEntity) = music.useMusic(musicEntity)

    fun isMusicPlaying() = music.isMusicPlaying()
    fun addSubtitle(subtitle: SubtitleEntity) = textLogic.addSubtitle(subtitle)

    fun resetEditState() {
        pausePlayer()
        textView.reset()
    }

    fun pausePlayer() = setVideoPlaying(false)

    fun setVideoPlaying(play: Boolean) {
        val p = player ?: return
        // Does nothing when the player is already in the requested state or while exporting, so
        // preview controls cannot start or pause an export.
        if (play == p.isPlaying || isSaving) return
        if (play) p.start() else p.pause()
        onPlayStateChanged(play)
    }

    private fun onPlayStateChanged(playing: Boolean) {
        viewBinding.ivEditPlay.visibility = if (playing) View.GONE else View.VISIBLE
        filterLogic?.setIsPlaying(playing)
        // Removing before posting keeps at most one progress loop running.
        handler.removeCallbacks(progressTask)
        if (playing) handler.post(progressTask)
        val status = if (playing) PlayerStatus.START else PlayerStatus.PAUSE
        status.position = player?.currentPosition ?: 0
        // Sticky, so panels that subscribe later still get the current play state and position.
        EventBus.getDefault().postSticky(PlayerStatusChangeEvent(status))
    }

    fun seekTo(position: Long) {
        player?.seekTo(position, true)
        // The view model keeps this position, and endSave resumes the preview from it after an
        // export.
        viewModel.setVideoPosition(position)
        showProgress(position)
    }

    private fun showProgress(position: Long) {
        viewBinding.apply {
            sbEditPlay.progress = position.toInt()
            sbEditPlayBelow.progress = position.toInt()
            tvEditCurrentTime.text = viewModel.formatDuration(position)
            tvEditCurrentTimeBelow.text = tvEditCurrentTime.text
        }
        // Sticky progress carries the duration too, which is 0 while no timeline exists.
        EventBus.getDefault().postSticky(PlayerUpdateProgressEvent(position, timeline?.duration ?: 0))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayEvent(event: PlayEvent) {
        setVideoPlaying(event.play)
        if (event.isHidePlayIcon) viewBinding.ivEditPlay.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSeekEvent(event: SeekEvent) {
        if (event.pause) pausePlayer()
        seekTo(event.msec)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMainColorEvent(event: GetMainColorEvent) {
        viewModel.getFirstFrameMainColor(this)
    }

    /** Shows the picker over the preview, sampling the current frame; the colour goes out as ShowColorPickerFinishEvent. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowColorPickerEvent(event: ShowColorPickerEvent) {
        pausePlayer()
        val card = viewBinding.cardView
        // At least 1 pixel in each direction, because Bitmap.createBitmap rejects zero sizes when
        // the card has not been measured.
        val w = Math.max(card.width, 1)
        val h = Math.max(card.height, 1)
        val frame = player?.getCurFramePixel(w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // Copied only when the buffer holds a full ARGB_8888 frame at 4 bytes per pixel, e.g. 720
        // by 1280 needs 3,686,400 bytes; otherwise the picker samples a blank bitmap. rewind makes
        // the copy start at byte 0.
        if (frame != null && frame.capacity() >= w * h * 4) bitmap.copyPixelsFromBuffer(frame.rewind())
        viewBinding.colorPickerTouchView.apply {
            // The picker can move only within the card's bounds and starts at the card's centre.
            setMoveLimit(card.x, card.y, card.x + w, card.y + h)
            setResource(card, bitmap, event.scale)
            setCenter(card.x + w / 2f, card.y + h / 2f)
            show()
        }
    }

    /** Save: export the timeline to a new recording path; onSaveEnded opens the save screen. */
    fun save() {
        val p = player ?: return
        if (isSaving) return
        // Pausing has to happen before isSaving is set, because setVideoPlaying ignores requests
        // during export.
        pausePlayer()
        isSaving = true
        // Each save gets a fresh path, which cancelSave deletes and onSaveEnded passes on.
        viewModel.setMSavePath(viewModel.createRecordingPath())
        viewBinding.rlEditSaveLoading.visibility = View.VISIBLE
        viewBinding.tvEditSaveProgress.text = "0%"
        MTMVConfig.setVideoOutputBitrate(viewModel.getBitrate())
        p.setVideSavePath(viewModel.getMSavePath())
        p.setSaveMode(true)
        handler.post(progressTask)
        // The prepared listener starts the player because isSaving is now true, and progressTask
        // shows percentages meanwhile.
        p.prepareAsync(0)
    }

    private fun endSave(): Boolean {
        // Returns whether an export was running, so the finish and cancel paths act only once per
        // save.
        if (!isSaving) return false
        isSaving = false
        handler.removeCallbacks(progressTask)
        viewBinding.rlEditSaveLoading.visibility = View.GONE
        player?.apply {
            setSaveMode(false)
            // Preview is prepared again at the last seek position kept by the view model.
            prepareAsync(viewModel.getVideoPosition())
        }
        return true
    }

    private fun cancelSave() {
        player?.stop()
        // The partial file is deleted only when an export was actually in progress.
        if (endSave()) File(viewModel.getMSavePath()).delete()
    }

    override fun onSaveEnded(player: MTMVPlayer?) {
        if (endSave()) com.renvozo.airvid.save.SaveAndShareActivity.start(this, viewModel.getMSavePath())
    }

    override fun onSaveCanceled(player: MTMVPlayer?) {
        endSave()
    }

    override fun onCompletion(player: MTMVPlayer?) {
        // The end of an export is handled in onSaveEnded, so completion only updates the preview
        // state.
        if (!isSaving) onPlayStateChanged(false)
    }

    override fun onBackPressed() {
        // Back closes the topmost thing first: a running export, then the colour picker, then the
        // leave dialog; only otherwise does it pause and open that dialog.
        when {
            isSaving -> cancelSave()
            viewBinding.colorPickerTouchView.visibility == View.VISIBLE -> viewBinding.colorPickerTouchView.dismiss()
            viewBinding.rlEditIsStay.visibility == View.VISIBLE -> viewBinding.rlEditIsStay.visibility = View.GONE
            else -> {
                pausePlayer()
                viewBinding.rlEditIsStay.visibility = View.VISIBLE
            }
        }
    }

    /** Keep the project as a draft, or drop it, and leave. */
    private fun leave(keepDraft: Boolean) {
        if (keepDraft) {
            // draftSaved = 1 marks the project as a kept draft; deletion runs asynchronously, and
            // the screen finishes without waiting for either.
            ProjectManager.instance.modifyProject { draftSaved = 1 }
        } else {
            ProjectManager.instance.deleteCurrentProjectAsync()
        }
        finish()
    }

    override fun onPause() {
        pausePlayer()
        super.onPause()
    }

    override fun onDestroy() {
        // Pending progress ticks are dropped first, so none runs against released engine objects.
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        // The sticky status and progress events are removed, so a later subscriber does not
        // receive this editor's last state.
        EventBus.getDefault().removeStickyEvent(PlayerStatusChangeEvent::class.java)
        EventBus.getDefault().removeStickyEvent(PlayerUpdateProgressEvent::class.java)
        super.onDestroy()
        // The filter manager, watermark and timeline are released last, after the base class's own
        // teardown.
        filterManager?.release()
        watermark?.release()
        timeline?.let { releaseTimeline(it) }
    }
}
