/*
 * Shows a list of music tracks in which at most one row, the one at selectedPosition, is expanded
 * with an apply button, a play toggle and a range slider for cropping. Row clicks and slider moves
 * are handled by MusicViewHolder, which updates the shared playing flag and selectedPosition,
 * rebinds the affected rows with notifyItemChanged and passes play, pause, download and apply
 * requests to the MusicAdapterListener. Crop bounds, position and download progress are written
 * straight into the MusicEntity objects passed to the constructor. A SimpleMusicEntity set through
 * setSelectedMusic restores a crop range the first time its track is bound.
 */
package com.renvozo.airvid.edit.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.renvozo.airvid.R
import com.renvozo.airvid.edit.bean.SimpleMusicEntity
import com.renvozo.airvid.entity.music.MusicEntity
import com.renvozo.airvid.event.LEUtil
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.airvid.widget.MusicBar
import com.renvozo.airvid.widget.range.RangeSlider

class MusicAdapter(private val musicEntities: List<MusicEntity>) : RecyclerView.Adapter<MusicAdapter.MusicViewHolder>() {

    companion object {
        /**
         * Shortest crop span in milliseconds, used as the slider's minimum count; the video length
         * must also exceed it before it caps the slider maximum.
         */
        private val MINIMUM_DISTANCE = 1000L
    }

    private var listener: MusicAdapterListener? = null
    /**
     * A single play flag shared by all rows; only the selected row shows it as a pause or play
     * icon, and the other rows show a gray play icon.
     */
    private var playing: Boolean = false
    /**
     * Crop values to restore for the track whose mId matches its id; bindItem uses them once and
     * then clears this field.
     */
    private var cacheMusicEntity: SimpleMusicEntity? = null
    /**
     * Index of the expanded row, or -1 when no row is selected.
     */
    private var selectedPosition = -1

    override fun getItemCount() = musicEntities.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_edit_music, parent, false)
        return MusicViewHolder(view)
    }

    fun setListener(listener: MusicAdapterListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        holder.bindItem(holder.itemView.context, position, musicEntities[position])
    }

    /**
     * Passing isNotify false changes the flag without rebinding, so the icons only change on the
     * next bind.
     */
    fun setPlayStatus(isPlaying: Boolean, isNotify: Boolean = true) {
        playing = isPlaying
        if (isNotify) {
            notifyDataSetChanged()
        }
    }

    /**
     * Nothing is rebound here, so the new selection and cached crop only show after the caller
     * refreshes the rows.
     */
    fun setSelectedMusic(position: Int, entity: SimpleMusicEntity? = null) {
        selectedPosition = position
        cacheMusicEntity = entity
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }


    /**
     * Positions outside the list are ignored. Both the old and the new selected rows are rebound
     * so the old one collapses; for example, moving from 2 to 5 notifies 2 and then 5.
     */
    fun expandPosition(position: Int, isPlay: Boolean = true) {
        if (position in 0 until itemCount) {
            playing = isPlay
            val oldIndex = selectedPosition
            selectedPosition = position
            if (oldIndex != -1) {
                notifyItemChanged(oldIndex)
            }
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Collapses the selected row and stops playback; the old index is kept so that only that row
     * is rebound.
     */
    fun close(isNotify: Boolean = true) {
        playing = false
        val index = selectedPosition
        selectedPosition = -1
        if (isNotify) {
            notifyItemChanged(index)
        }
    }

    /**
     * Holds the views of one row and handles its clicks and slider callbacks; as an inner class it
     * reads and writes the adapter's playing flag and selectedPosition directly.
     */
    inner class MusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, RangeSlider.OnRangeChangeListener {

        private val llContainer = itemView.findViewById<LinearLayout>(R.id.ll_container)
        private val flApply = itemView.findViewById<FrameLayout>(R.id.fl_apply)
        private val ivDownload = itemView.findViewById<ImageView>(R.id.iv_download)
        private val tvUse = itemView.findViewById<TextView>(R.id.tv_use)
        private val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        private val tvSinger = itemView.findViewById<TextView>(R.id.tv_singer)
        private val ivPlay = itemView.findViewById<ImageView>(R.id.iv_play)
        private val rlCropContainer = itemView.findViewById<RelativeLayout>(R.id.rl_crop_container)
        private val rsRangeSlider = itemView.findViewById<RangeSlider>(R.id.rs_range_slider)
        private val musicBar = itemView.findViewById<MusicBar>(R.id.music_bar)

        init {
            llContainer?.setOnClickListener(this)
            flApply?.setOnClickListener(this)
            rsRangeSlider?.setRangeChangeListener(this)
        }

        /**
         * NO_POSITION is reported while the row is being removed or rebound, so the click is
         * dropped instead of indexing the list with -1.
         */
        override fun onClick(v: View?) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val musicEntity = musicEntities[adapterPosition]
            when (v?.id) {
                R.id.ll_container -> selectMusic(musicEntity)
                // The play button only receives this listener in bindItem, when the row is the
                // selected one.
                R.id.iv_play -> {
                    togglePlay(musicEntity)
                }
                R.id.fl_apply -> {
                    applyMusic(musicEntity)
                }
            }
        }

        private fun togglePlay(musicEntity: MusicEntity) {
            // On the selected row a tap flips the shared flag. Starting play asks for
            // download-then-play when savePath is empty and plain play otherwise, and stopping
            // only pauses. On any other row the tap acts like selecting that row.
            if (adapterPosition == selectedPosition) {
                if (updatePlayState(!playing)) {
                    musicEntity.position = adapterPosition
                    listener?.run {
                        if (TextUtils.isEmpty(musicEntity.savePath)) {
                            onPlayWithDownload(musicEntity)
                        } else {
                            onPlay(musicEntity)
                        }
                        onPositionSelected(selectedPosition)
                    }
                } else {
                    listener?.onVideoPause()
                }
            } else {
                selectMusic(musicEntity)
            }
        }

        private fun selectMusic(musicEntity: MusicEntity) {
            // Tapping the row that is already expanded does nothing, so playback is not restarted.
            if (selectedPosition == adapterPosition) {
                return
            }

            // Playback starts as soon as a row is selected. The old row is rebound to collapse and
            // the new one to expand before the listener is told.
            playing = true
            val oldIndex = selectedPosition
            selectedPosition = adapterPosition
            if (oldIndex != -1) {
                notifyItemChanged(oldIndex)
            }
            notifyItemChanged(selectedPosition)

            // The list index is stored on the entity so that listener callbacks can find its row
            // again.
            musicEntity.position = selectedPosition
            listener?.run {
                if (TextUtils.isEmpty(musicEntity.savePath)) {
                    onPlayWithDownload(musicEntity)
                } else {
                    onPlay(musicEntity)
                }
                onPositionSelected(selectedPosition)
            }

            // Analytics event keyed by category name and track id; the category part reads "null"
            // when the entity has no category.
            LEUtil.logEventWithKey("videoedit_sucai_click", "music_id", "${musicEntity.musicCategoryEntity?.name}:${musicEntity.mId}")
        }

        /**
         * A track counts as usable only once it is downloaded and has a known, positive length.
         */
        fun isAvailable(musicEntity: MusicEntity): Boolean {
            return !TextUtils.isEmpty(musicEntity.savePath) && musicEntity.durationMills > 0
        }

        /**
         * Setting progress to -1 takes a downloaded track out of the percentage display; the
         * duration is read from the file only while it is still unknown.
         */
        fun loadDuration(context: Context, musicEntity: MusicEntity) {
            if (!TextUtils.isEmpty(musicEntity.savePath)) {
                musicEntity.progress = -1
                if (musicEntity.durationMills <= 0) {
                    musicEntity.durationMills = MediaUtil.getAudioDuration(context, musicEntity.savePath)
                }
            }
        }

        fun bindItem(context: Context, position: Int, musicEntity: MusicEntity) {
            // A matching cached entry takes priority: its crop bounds and video length are copied
            // in, playback is marked as stopped, and the cache is cleared so it applies only once.
            // Rows that are not selected get a crop covering the whole track, while the selected
            // row keeps its current crop.
            if (cacheMusicEntity != null && cacheMusicEntity!!.id == musicEntity.mId) {
                playing = false
                musicEntity.cutStart = cacheMusicEntity!!.cutStart
                musicEntity.cutEnd = cacheMusicEntity!!.cutEnd
                musicEntity.videoDurationMills = cacheMusicEntity!!.videoDurationMills
                cacheMusicEntity = null
            } else if (position != selectedPosition) {
                musicEntity.cutStart = 0
                musicEntity.cutEnd = musicEntity.durationMills
            }

            // The crop span never exceeds the video length; for example, cutStart 5000, cutEnd
            // 60000 and videoDurationMills 30000 give cutEnd 35000.
            if (musicEntity.cutEnd - musicEntity.cutStart > musicEntity.videoDurationMills) {
                musicEntity.cutEnd = musicEntity.cutStart + musicEntity.videoDurationMills
            }

            loadDuration(context, musicEntity)

            tvName?.text = musicEntity.name
            tvName?.isSelected = true
            tvSinger?.text = musicEntity.singer + " " + musicEntity.duration
            tvSinger?.isSelected = true

            // Only the selected row gets the highlight, the apply button and the colored play
            // icon; the crop area appears only when the track is usable.
            if (position == selectedPosition) {
                flApply?.visibility = View.VISIBLE
                itemView.setBackgroundColor(context.resources.getColor(R.color.color_197171f0))
                if (isAvailable(musicEntity)) {
                    ivPlay?.setOnClickListener(this)
                    ivPlay?.setImageResource(if (playing) R.drawable.edit_music_pause_ic else R.drawable.edit_music_play_ic)
                    rlCropContainer?.visibility = View.VISIBLE
                    rsRangeSlider?.run {
                        // The row index is stored as the slider tag so that onRangeChanged knows
                        // which entity to update.
                        tag = position
                        setTickCount(musicEntity.durationMills)
                        // The slider's maximum span is the video length when the track is longer
                        // than the video and the video is longer than MINIMUM_DISTANCE, and the
                        // whole track otherwise. For example, a 90000 track with a 30000 video
                        // gives 30000, but with an 800 video it gives 90000.
                        setMaxCount(if (musicEntity.durationMills > musicEntity.videoDurationMills && musicEntity.videoDurationMills > MINIMUM_DISTANCE) musicEntity.videoDurationMills else musicEntity.durationMills)
                        setMinCount(MINIMUM_DISTANCE)
                        setRange(musicEntity.cutStart, musicEntity.cutEnd)
                        invalidate()
                    }

                } else {
                    ivPlay?.setOnClickListener(this)
                    ivPlay?.setImageResource(if (playing) R.drawable.edit_music_pause_ic else R.drawable.edit_music_play_ic)
                    rlCropContainer?.visibility = View.GONE
                }
            } else {
                itemView.setBackgroundColor(context.resources.getColor(R.color.transparent))
                flApply?.visibility = View.GONE
                ivPlay?.setImageResource(R.drawable.edit_music_play_gray_ic)
                rlCropContainer?.visibility = View.GONE
            }

            // The apply button shows a percentage while progress is in 0..100, the "use" text once
            // the track is usable, and the download icon otherwise.
            if (flApply?.visibility == View.VISIBLE) {
                if (musicEntity.progress in 0..100) {
                    tvUse?.visibility = View.VISIBLE
                    tvUse?.text = "${musicEntity.progress}%"
                    ivDownload?.visibility = View.GONE
                } else {
                    if (isAvailable(musicEntity)) {
                        tvUse?.visibility = View.VISIBLE
                        tvUse?.text = context.getString(R.string.use)
                        ivDownload?.visibility = View.GONE
                    } else {
                        tvUse?.visibility = View.GONE
                        ivDownload?.visibility = View.VISIBLE
                    }
                }
            }

            // The waveform bar is only fed tracks that are downloaded, and durationMills is
            // narrowed to Int for it.
            if (!TextUtils.isEmpty(musicEntity.savePath)) {
                musicBar?.setMusic(musicEntity.savePath, musicEntity.durationMills.toInt())
            }
        }

        /**
         * A usable track is applied. Otherwise progress is set to 0 so the row shows "0%" at once,
         * and then a download is requested.
         */
        private fun applyMusic(musicEntity: MusicEntity) {
            if (isAvailable(musicEntity)) {
                listener?.onApply(musicEntity)
            } else {
                musicEntity.progress = 0
                notifyItemChanged(adapterPosition)
                listener?.onDownload(musicEntity)
            }
        }


        override fun onThumbPressed(index: Int) {
        }

        override fun onThumbReleased(index: Int) {
        }

        /**
         * Each slider move stores the new bounds on the entity named by the tag and asks the
         * listener to play it, so the crop can be heard while dragging.
         */
        override fun onRangeChanged(view: RangeSlider, startCount: Long, endCount: Long) {
            updatePlayState(true)
            val index = view.tag as Int
            val musicEntity = musicEntities[index].apply {
                this.cutStart = startCount
                this.cutEnd = endCount
                this.position = index
            }
            listener?.onPlay(musicEntity)
        }

        /**
         * Releasing the slider pauses the preview and sets the icon back to play.
         */
        override fun onRangeEnd(view: RangeSlider, startCount: Long, endCount: Long) {
            updatePlayState(false)
            listener?.onVideoPause()
        }

        /**
         * Changes the shared flag and this row's icon without rebinding, and returns the new flag
         * so callers can branch on it.
         */
        private fun updatePlayState(isPlaying: Boolean): Boolean {
            playing = isPlaying
            if (playing) {
                ivPlay?.setImageResource(R.drawable.edit_music_pause_ic)
            } else {
                ivPlay?.setImageResource(R.drawable.edit_music_play_ic)
            }
            return playing
        }
    }

    /**
     * Callbacks from the rows; onPositionSelected follows each play request made by selecting or
     * toggling a row.
     */
    interface MusicAdapterListener {
        fun onPositionSelected(position: Int)
        fun onDownload(musicEntity: MusicEntity)
        fun onPlay(musicEntity: MusicEntity)
        fun onPlayWithDownload(musicEntity: MusicEntity)
        fun onVideoPause()
        fun onApply(musicEntity: MusicEntity)
    }
}
