/*
 * Keeps one MusicLogic panel and one music track for the activity's timeline. show creates the
 * panel once the music list arrives, or re-initialises the existing one. Trying a song swaps in
 * its track without saving, using a song saves it to the project, and closing without use puts the
 * project's song back. setTrack removes the current track before adding one, and adds one only
 * when the song's file exists.
 */
package com.renvozo.airvid.edit.logic

import android.arch.lifecycle.Observer
import com.renvozo.airvid.Downloader
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.edit.EditActivity
import com.renvozo.airvid.edit.bean.SimpleMusicEntity
import com.renvozo.airvid.entity.music.MusicEntity
import com.renvozo.airvid.utils.FileUtil
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.airvid.utils.sp.EditConfig
import com.renvozo.mtmvcore.application.media.MTVFXTrack

/** EditActivity's side of the music panel: loads the songs, tries, downloads and applies one as the timeline's music track, and sets the sound switches. */
class MusicLogicHost(private val activity: EditActivity) : MusicLogic.MusicLogicCallback {
    private var logic: MusicLogic? = null
    private var track: MTVFXTrack? = null
    /**
     * The song being tried but not yet used. Its presence marks a trial for isMusicPlaying and
     * onClose.
     */
    private var tried: MusicEntity? = null
    private val container get() = activity.viewBinding.flEditBottomContainer

    fun show() {
        activity.pausePlayer()
        container.removeAllViews()
        // An existing panel is only re-initialised with the project's music; nothing is reloaded.
        logic?.let { it.initAll(ProjectManager.instance.curProject?.music); return }
        activity.viewModel.getMusicData().observe(activity, Observer {
            // Empty lists are ignored, and so are later deliveries once the panel exists.
            if (it.isNullOrEmpty() || logic != null) return@Observer
            logic = MusicLogic(activity, activity.supportFragmentManager, container, activity.viewBinding.cardView, it, this)
                    .apply { init(ProjectManager.instance.curProject?.music) }
        })
        // Music is requested with the timeline's duration, or 0 when there is no timeline.
        activity.viewModel.loadMusic(activity.timeline?.duration ?: 0)
    }

    /** The project's music and the sound switches, on a new timeline. */
    fun restore() {
        // Type 0 applies the original sound switch to the clip tracks.
        onMusicSelected(EditConfig.isOriginalSoundMute(), 0)
        setTrack(ProjectManager.instance.curProject?.music)
    }

    fun tryMusic(musicEntity: MusicEntity) {
        tried = musicEntity
        logic?.setTryMusic(musicEntity)
        // The track is set for playback only; the project is not changed.
        setTrack(MediaUtil.convert2SimpleMusic(musicEntity))
        logic?.setBgmButtonCheck(true)
        activity.refreshPlayer()
        // Playback restarts at 0 so the trial is heard from the beginning.
        activity.seekTo(0)
        activity.setVideoPlaying(true)
    }

    /** A song not yet local is downloaded first; the list tries it when the download ends. */
    fun tryOnlineMusic(musicEntity: MusicEntity) {
        tried = musicEntity
        logic?.setTryMusic(musicEntity)
        // This only starts the download; the track is set when the list tries the song afterwards.
        Downloader.start(musicEntity)
    }

    fun useMusic(musicEntity: MusicEntity) {
        val music = MediaUtil.convert2SimpleMusic(musicEntity)
        ProjectManager.instance.modifyProject { this.music = music }
        tried = null
        setTrack(music)
        logic?.setBgmButtonCheck(true)
        activity.refreshPlayer()
        logic?.close(true)
    }

    fun isMusicPlaying() = tried != null && activity.isVideoPlaying()

    private fun setTrack(music: SimpleMusicEntity?) {
        val timeline = activity.timeline ?: return
        track?.let {
            timeline.removeVFXTrack(it)
            it.release()
        }
        // The song's duration field is set to the timeline's before the track is built. A song
        // whose savePath does not exist gives a null track, leaving the timeline without music.
        track = music?.takeIf { FileUtil.isExists(it.savePath) }?.let { activity.viewModel.createMusicVFXTrack(it.apply { videoDurationMills = timeline.duration }) }
        track?.let {
            timeline.addVFXTrack(it)
            // Volume follows the background mute switch: 0 when muted, else 1.
            it.volume = if (EditConfig.isBGMSoundMute()) 0f else 1f
        }
    }

    override fun onMusicSelected(isMute: Boolean, type: Int) {
        val volume = if (isMute) 0f else 1f
        // Type 0 sets every clip track; any other type sets only the music track, if there is one.
        if (type == 0) activity.trackList.forEach { it.volume = volume } else track?.volume = volume
    }

    override fun onClose(duration: Long, isUseMusic: Boolean) {
        activity.pausePlayer()
        // Closing without using a tried song restores the project's song.
        if (!isUseMusic && tried != null) {
            tried = null
            setTrack(ProjectManager.instance.curProject?.music)
            activity.refreshPlayer()
        }
        // The panel views are removed after the given delay.
        container.postDelayed({ container.removeAllViews() }, duration)
    }

    override fun onPlayStatusChanged(status: MusicLogic.PlayStatus) {
        activity.setVideoPlaying(status == MusicLogic.PlayStatus.PLAY)
    }
}
