/*
 * Binds a list of text animation entries to cover cells and turns taps into unavailable, download
 * or select callbacks. Each entity's progress field drives its cell: 0..100 shows the progress
 * view, and any other value shows the download icon only while no unzipped path exists. Callers
 * push download state in through updateLoadProgress and downloadFinish, which write progress on
 * the shared entity and redraw that row.
 */
package com.renvozo.airvid.edit.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.renvozo.airvid.R
import com.renvozo.airvid.entity.text.anim.TextAnimationEntity
import com.renvozo.airvid.kotlinx.gone
import com.renvozo.airvid.kotlinx.onClick4
import com.renvozo.airvid.kotlinx.visible
import com.renvozo.airvid.utils.sp.ApplicationConfig
import kotlinx.android.synthetic.main.item_text_anim_item.view.*

open class TextAnimItemAdapter(private val dataList: List<TextAnimationEntity>) : RecyclerView.Adapter<TextAnimItemAdapter.ViewHolder>() {

    // -1 means no row is selected; the bind step compares each position against this value to
    // choose the cover background.
    private var selectedPosition = -1
    private var lastSelectedPosition = -1

    var listener: TextAnimationItemListener? = null

    // Redraws both the old and the new row: moving the selection from 2 to 5 refreshes rows 2 and
    // 5, so only row 5 keeps the selected background.
    fun setSelected(position: Int) {
        lastSelectedPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(lastSelectedPosition)
        notifyItemChanged(selectedPosition)
    }

    fun updateLoadProgress(position: Int, progress: Int) {
        dataList[position].progress = progress
        notifyItemChanged(position)
    }

    // -1 falls outside 0..100, so the next bind hides the progress view and shows the download
    // icon only if upZipPath is still empty.
    fun downloadFinish(position: Int) {
        dataList[position].progress = -1
        notifyItemChanged(position)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text_anim_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {

        val entity = dataList[position]

        viewholder.itemView.apply {

            ivCover.setBackgroundResource(if (selectedPosition == position) R.drawable.edit_item_selected_bg else R.drawable.edit_item_normal_bg)
            entity.icon?.let {
                // Icons ending in .gif load as animated GIFs, and all other icons use the default
                // Glide load.
                if (!TextUtils.isEmpty(it) && it.endsWith(".gif")) {
                    Glide.with(context).asGif().load(entity.icon).priority(Priority.IMMEDIATE).into(ivCover)
                } else {
                    Glide.with(context).load(entity.icon).priority(Priority.IMMEDIATE).into(ivCover)
                }
            }

            // The new badge shows only to users who have not purchased, on entries flagged red
            // whose badge has not been seen yet.
            ivNew.visibility = if (!ApplicationConfig.isPurchased() && entity.isRed == 1 && entity.isRedShowed == 0) View.VISIBLE else View.GONE
            ivMusic.visibility = if (entity.sound == 1) View.VISIBLE else View.GONE

            // progress outside 0..100 means no download is running
            when {
                entity.progress < 0 || entity.progress > 100 -> {
                    spvDownload.gone()
                    ivDownload.visibility = if (TextUtils.isEmpty(entity.upZipPath)) View.VISIBLE else View.GONE
                }

                else -> {
                    spvDownload.visible()
                    spvDownload.setProgress(entity.progress)
                    ivDownload.gone()
                }
            }

            this.onClick4 {

                if (entity.isRed == 1 && entity.isRedShowed == 0) {
                    entity.isRedShowed = 1
                }

                when {
                    // This check comes first, so an unavailable entry never starts a download and
                    // never becomes selected.
                    entity.isAvailable != 1 -> listener?.onItemUnavailable(this, position)

                    TextUtils.isEmpty(entity.upZipPath) -> {
                        // Setting progress to 0 before the redraw shows the progress view at zero
                        // and hides the download icon while the listener handles the download.
                        entity.progress = 0
                        listener?.onItemDownload(this, entity)
                        notifyItemChanged(position)
                    }

                    else -> {
                        listener?.onItemSelected(this, position, entity)
                        setSelected(position)
                    }
                }
            }
        }
    }

    interface TextAnimationItemListener {

        fun onItemSelected(view: View, position: Int, entity: TextAnimationEntity)

        fun onItemDownload(view: View, entity: TextAnimationEntity)

        fun onItemUnavailable(view: View, position: Int)

    }
}
