/*
 * Shows the videos supplied by the view model in a four-column grid and lets a tap add one to the
 * shared selection. The view model's video list is observed, and each result goes to
 * onMediaLoaded, which refills mediaList in place. VideoAdapter holds that same list, so a notify
 * call is enough to show new contents. A tap first checks the remaining duration and the MediaUtil
 * verification result. It then records the video, informs albumActivity and passes along the
 * cell's screen position.
 */
package com.renvozo.airvid.album.fragment

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.airvid.R
import com.renvozo.airvid.album.provider.MediaModel
import com.renvozo.airvid.album.viewmodel.AlbumVideoViewModel
import com.renvozo.airvid.databinding.AlbumVideoBinding
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.airvid.utils.TimeFormatter
import com.renvozo.airvid.utils.ToastUtil
import com.renvozo.airvid.utils.VideoFrameLoader
import com.renvozo.airvid.widget.recyclerview.decoration.GridSpacingDecoration
import com.renvozo.airvid.widget.recyclerview.layoutmanager.BaseGridLayoutManager
import com.renvozo.library.util.device.DensityUtil

/**
 * 视频Fragment
 *
 */
class AlbumVideoFragment : AbsAlbumFragment<AlbumVideoBinding, AlbumVideoViewModel>() {

    private var videoAdapter: VideoAdapter? = null
    /**
     * Created once and shared by reference with VideoAdapter, so it must be cleared and refilled
     * rather than reassigned.
     */
    private val mediaList = ArrayList<MediaModel>()

    override fun getLayoutResId(): Int = R.layout.fragment_album_video

    override fun initViewModelObserver() {
        mViewModel!!.getVideoList().observe(this, Observer { list ->
            onMediaLoaded(list)
        })
    }

    override fun initViews() {
        mViewBinding?.run {
            rvAlbumVideo.run {
                val activity = context
                // Four columns; the decoration below uses the same span count so the spacing
                // matches the columns.
                layoutManager = BaseGridLayoutManager(activity, 4)
                // With no item animator, notifyItemChanged after a tap redraws the cell without a
                // change animation.
                itemAnimator = null
                val spacing = DensityUtil.dpToPx(2f)
                addItemDecoration(GridSpacingDecoration(4, spacing, false))
            }
            scrollbar.setRecyclerView(rvAlbumVideo)
            loadAllVideos()
        }
    }

    override fun checkUpdateData() {
        // This refresh path reloads quietly, with no dialog and no change to mIsLoading.
        loadAllVideos(false)
    }

    override fun getRecyclerView(): RecyclerView? = mViewBinding?.rvAlbumVideo

    private fun loadAllVideos(needShowDialog: Boolean = true) {
        if (needShowDialog) {
            showProgressDialog()
            // mIsLoading is set only when the dialog is shown; onMediaLoaded clears it in either
            // case.
            mIsLoading = true
        }
        mViewModel!!.loadVideos()
    }

    private fun onMediaLoaded(list: List<MediaModel>?) {
        // A result arriving after the fragment is detached is dropped, and the dialog and the
        // loading flag are left as they were.
        if (!isAdded) return
        mIsLoading = false
        // Clearing happens before the empty check, so a null or empty result also empties an
        // existing grid. For example, five items followed by null leaves getItemCount at 0.
        mediaList.clear()
        mViewBinding?.apply {
            if (list == null || list.isEmpty()) {
                tvAlbumEmpty.visibility = View.VISIBLE
                videoAdapter?.notifyDataSetChanged()
            } else {
                mediaList.addAll(list)
                tvAlbumEmpty.visibility = View.GONE
                // The adapter is created on the first non-empty result; before that, the safe-call
                // notify calls do nothing.
                if (videoAdapter == null) {
                    videoAdapter = VideoAdapter(mediaList)
                    rvAlbumVideo.adapter = videoAdapter
                } else {
                    videoAdapter?.notifyDataSetChanged()
                }
            }
        }
        dismissProgressDialog()
    }

    private inner class VideoAdapter(private val data: List<MediaModel>?) : RecyclerView.Adapter<VideoAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_album_grid, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // data is only ever mediaList, so the non-null assertion holds.
            val mediaModel = data!![position]
            // The listener is set again on every bind, so it captures this bind's mediaModel and
            // position.
            holder.container.setOnClickListener {
                if (!isAdded) return@setOnClickListener
                // at least one second must still be available
                if (remainDuration < 1000L) {
                    ToastUtil.showToastRes(R.string.album_total_duration_exceed)
                    return@setOnClickListener
                }

                // Only ERROR_TOO_SHORT and ERROR_OTHER block the tap; any other code falls through
                // to selection.
                val verifyCode = MediaUtil.verifyVideo(mediaModel)
                when (verifyCode) {
                    MediaUtil.VerifyCode.ERROR_TOO_SHORT -> {
                        ToastUtil.showToastRes(R.string.media_verify_duration)
                        return@setOnClickListener
                    }
                    MediaUtil.VerifyCode.ERROR_OTHER -> {
                        ToastUtil.showToastRes(R.string.media_verify_file)
                        return@setOnClickListener
                    }
                    else -> {}
                }
                // The selection is recorded before the activity is told and the cell is redrawn,
                // so both see the new entry.
                selectedList.add(mediaModel)
                albumActivity?.onSelectChange(mediaModel, true)
                notifyItemChanged(position)
                val loc = IntArray(2)
                // loc receives the cell's screen x in loc[0] and y in loc[1].
                holder.itemView.getLocationOnScreen(loc)//拿到起点坐标
                albumActivity?.setStartLocation(loc[0], loc[1], data[position].uri)
            }

            // The thumbnail is the frame at time 0 of the item's uri, with a placeholder shown
            // while it loads.
            VideoFrameLoader.loadVideoFrameBitmapFromFragment(this@AlbumVideoFragment, mediaModel.uri, 0)
                    .placeholder(R.drawable.album_item_place_holder_ic)
                    .into(holder.thumb)

            holder.durationView.text = TimeFormatter.formatSecondsLabel(mediaModel.dateModified)
        }

        override fun getItemCount(): Int = data?.size ?: 0

        internal inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var container = itemView.findViewById<View>(R.id.fl_thumb_container) as ViewGroup
            var thumb = itemView.findViewById<View>(R.id.siv_thumb) as ImageView
            var durationView = itemView.findViewById<View>(R.id.tv_video_duration) as TextView

        }
    }

    override fun notifyAdapter() {
        // This lets the base class force a full redraw; it does nothing until the first non-empty
        // load has created the adapter.
        videoAdapter?.notifyDataSetChanged()
    }
}
