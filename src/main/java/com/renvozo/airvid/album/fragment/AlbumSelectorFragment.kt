/*
 * Reads and edits AlbumActivity's selection directly. selectedList fetches the host's list on each
 * access, or a new empty list outside an AlbumActivity, so edits made then reach nothing.
 * onMediaAdded only updates the texts and sends the host a screen point for its fly-in animation;
 * the strip itself is redrawn in onAddAnimationEnd, after the flight. A tap on a strip item
 * removes it from the host's list, reports it through onSelectChange with false and redraws the
 * strip. Every view access goes through binding, so calls made before the view exists do nothing.
 */
package com.renvozo.airvid.album.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.renvozo.airvid.R
import com.renvozo.airvid.album.AlbumActivity
import com.renvozo.airvid.album.provider.MediaModel
import com.renvozo.airvid.databinding.FragmentAlbumSelectorBinding
import com.renvozo.airvid.utils.TimeFormatter
import com.renvozo.airvid.utils.ToastUtil
import com.renvozo.airvid.widget.recyclerview.layoutmanager.BaseLinearLayoutManager

/**
 * The strip of picked media under the album: total time, the picked items (a tap removes one) and
 * the next button, which hands the selection to AlbumActivity.onSelectComplete.
 */
class AlbumSelectorFragment : Fragment() {
    private var binding: FragmentAlbumSelectorBinding? = null
    private var albumMode = 0
    private val albumActivity get() = activity as? AlbumActivity
    private val selectedList get() = albumActivity?.selectedList ?: arrayListOf<MediaModel>()

    fun setAlbumMode(mode: Int) {
        albumMode = mode
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FragmentAlbumSelectorBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.apply {
            recyclerView.layoutManager = BaseLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recyclerView.adapter = SelectorAdapter()
            titleText.setOnClickListener {
                if (selectedList.isEmpty()) ToastUtil.showToastRes(R.string.alert_album_select_none)
                else albumActivity?.onSelectComplete()
            }
        }
        refresh()
    }

    /** The new item flies from the grid to the end of the strip; it shows when it lands. */
    fun onMediaAdded() {
        updateTexts()
        binding?.recyclerView?.apply {
            // Posted so the point is read after the pending layout pass, when child positions are
            // current.
            post {
                val location = IntArray(2)
                // The strip has not been redrawn yet, so this is the last cell shown before the
                // new item, and its right edge is the target: a cell at x 300 that is 120 wide
                // gives 420. With no cell, the strip's own left edge is used.
                val last = getChildAt(childCount - 1)
                (last ?: this).getLocationOnScreen(location)
                location[0] += last?.width ?: 0
                albumActivity?.startAddAnimation(location)
            }
        }
    }

    fun onAddAnimationEnd() {
        refresh()
    }

    fun onConvertFailed() {
        ToastUtil.showToastRes(R.string.album_convert_failed)
    }

    private fun refresh() {
        binding?.recyclerView?.apply {
            adapter?.notifyDataSetChanged()
            // With five items this scrolls to position 4, the newest.
            if (selectedList.isNotEmpty()) scrollToPosition(selectedList.size - 1)
        }
        updateTexts()
    }

    private fun updateTexts() {
        val binding = binding ?: return
        val count = selectedList.size
        // Ten minutes in ms is the cap. With remainDuration 420000 the used time is 180000, three
        // minutes; without the host, remaining counts as the full cap and used is 0.
        val used = 600000L - (albumActivity?.remainDuration ?: 600000L)
        binding.firstText.text = getString(R.string.current_total_time, TimeFormatter.formatMinuteSecond(used), TimeFormatter.formatMinuteSecond(600000L))
        binding.secondText.visibility = if (count == 0) View.VISIBLE else View.GONE
        binding.titleText.isEnabled = count > 0
        binding.titleText.text = if (count > 0) Html.fromHtml(getString(R.string.album_complete_num, count)) else getString(R.string.album_complete)
    }

    private inner class SelectorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = selectedList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_album_selector, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val model = selectedList[position]
            holder.itemView.findViewById<View>(R.id.layout_album_selector_video_tag).visibility =
                    if (model.mediaType == MediaModel.MEDIA_TYPE_VIDEO) View.VISIBLE else View.GONE
            Glide.with(this@AlbumSelectorFragment).load(model.uri).into(holder.itemView.findViewById<ImageView>(R.id.iv_album_selector_icon))
            holder.itemView.setOnClickListener {
                // Read at tap time, as earlier removals shift items after binding; NO_POSITION
                // (-1) fails the range check.
                val index = holder.adapterPosition
                if (index in 0 until selectedList.size) {
                    albumActivity?.onSelectChange(selectedList.removeAt(index), false)
                    refresh()
                }
            }
        }
    }
}
