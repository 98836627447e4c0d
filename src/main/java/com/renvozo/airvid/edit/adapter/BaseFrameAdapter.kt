/*
 * Shows a horizontal list of frame materials in one of three item layouts, with the layout
 * resource id deciding which selection drawable and pixel size each row loads. Binding reads each
 * entity's flags to choose between a "new" badge, a download icon and a sector progress view. A
 * click mutates the tapped entity, routes to the listener by availability and unzip state, then
 * redraws that row. `selectedId` holds an adapter position compared during binding;
 * `setSelectedId` only stores it, so rows change only after the caller notifies the adapter.
 */
package com.renvozo.airvid.edit.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.renvozo.airvid.R
import com.renvozo.airvid.entity.frame.FrameMaterialEntity
import com.renvozo.airvid.kotlinx.dpToPx
import com.renvozo.airvid.widget.SectorProgressView
import com.renvozo.library.util.device.DensityUtil

/**
 * Description:相框适配器
 */
open class BaseFrameAdapter(private val dataSource: ArrayList<FrameMaterialEntity>, private val layoutResId: Int) : RecyclerView.Adapter<BaseFrameAdapter.FrameViewHolder>() {

    /**
     * With no listener set, clicks still update the entity and redraw the row, but nobody is told.
     */
    private var frameAdapterListener: FrameAdapterListener? = null

    /**
     * An adapter position, not a material id; -1 matches no row, so no selected background is
     * shown.
     */
    private var selectedId: Int = -1

    fun setFrameAdapterListener(listener: FrameAdapterListener) { frameAdapterListener = listener }

    fun setSelectedId(id: Int) { selectedId = id }
    /**
     * Dimensions are converted from dp to pixels once, on first use in a bind, and reused for
     * every row; `frameSize` gives a 54 dp square override.
     */
    private val frameSize: Int by lazy { dpToPx(54).toInt() }
    private val templateSizeW: Int by lazy { dpToPx(52).toInt() }
    /**
     * Template thumbnails are tall rather than square: 52 x 86 dp.
     */
    private val templateSizeH: Int by lazy { dpToPx(86).toInt() }
    private val textureSize: Int by lazy { dpToPx(42).toInt() }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FrameViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(layoutResId, viewGroup, false)
        return FrameViewHolder(view)
    }

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
        if (dataSource.isEmpty()) {
            return
        }
        holder.bind(holder.view.context, position, dataSource[position])
    }

    /**
     * Declared inner so it can read `layoutResId`, `selectedId` and `dataSource` and call
     * `notifyItemChanged` on the adapter.
     */
    inner class FrameViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private var coverImage: ImageView? = null
        private var selectedMaskImage: ImageView? = null
        private var selectedBgImage: ImageView? = null
        private var downloadImage: ImageView? = null
        private var newImage: ImageView? = null
        private var progressView: SectorProgressView? = null
        private var recommendImage: ImageView? = null

        init {
            // A layout may lack some of these ids, so each view is nullable and later reached only
            // through safe calls.
            coverImage = view.findViewById<ImageView>(R.id.iv_frame_item_cover)
            selectedMaskImage = view.findViewById<ImageView>(R.id.iv_frame_item_selected_mask)
            selectedBgImage = view.findViewById<ImageView>(R.id.iv_frame_item_selected_bg)
            downloadImage = view.findViewById<ImageView>(R.id.iv_frame_item_download)
            newImage = view.findViewById<ImageView>(R.id.iv_frame_item_new)
            recommendImage = view.findViewById<ImageView>(R.id.iv_frame_item_recommend)
            progressView = view.findViewById<SectorProgressView>(R.id.spv_frame_item_progress)
            view.setOnClickListener(this)
        }

        fun bind(context: Context, position: Int, entity: FrameMaterialEntity) {
            // A layout id outside these three branches leaves both selection images untouched.
            when (layoutResId) {
                R.layout.item_edit_frame -> {
                    selectedMaskImage?.run {
                        Glide.with(context).asDrawable().load(R.drawable.edit_frame_frame_selected).override(frameSize).into(this)
                    }
                    selectedBgImage?.run {
                        Glide.with(context).asDrawable().load(R.drawable.edit_frame_frame_selected).override(frameSize).into(this)
                    }
                }
                R.layout.item_edit_templates -> {
                    selectedMaskImage?.run {
                        Glide.with(context).asDrawable().load(R.drawable.edit_frame_template_selected).override(templateSizeW, templateSizeH).into(this)
                    }
                    selectedBgImage?.run {
                        Glide.with(context).asDrawable().load(R.drawable.edit_frame_template_selected).override(templateSizeW, templateSizeH).into(this)
                    }
                }
                R.layout.item_edit_texture -> {
                    selectedMaskImage?.run {
                        Glide.with(context).asDrawable().load(R.drawable.edit_frame_texture_selected).override(textureSize).into(this)
                    }
                    selectedBgImage?.run {
                        Glide.with(context).asDrawable().load(R.drawable.edit_frame_texture_selected).override(textureSize).into(this)
                    }
                }
            }
            coverImage?.apply {
                // Material B0000 uses a bundled cover; every other material loads its icon with 4
                // dp rounded corners.
                if (entity.mId == "B0000") {
                    setImageResource(R.drawable.frame_b0000_cover_bg)
                } else {
                    Glide.with(context).load(entity.icon).priority(Priority.IMMEDIATE).apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dpToPx(4F)))).into(this)
                }
            }
            // The badge shows only while the material is flagged red and not yet seen; `onClick`
            // sets `isRedShowed` to 1, so the badge disappears after the first tap.
            if (entity.isRedShowed == 0 && entity.isRed == 1) {
                newImage?.visibility = View.VISIBLE
            } else {
                newImage?.visibility = View.GONE
            }
            selectedBgImage?.visibility = if (position == selectedId) View.VISIBLE else View.GONE
            // No unzip path means the material is not on the device yet, so the download icon is
            // shown.
            downloadImage?.visibility = if (TextUtils.isEmpty(entity.upZipPath)) View.VISIBLE else View.GONE
            // 已解压的素材不显示下载进度
            if (!TextUtils.isEmpty(entity.upZipPath)) {
                // Forcing -1 makes the range check below fail, so unzipped materials never show
                // progress.
                entity.progress = -1
            }
            progressView?.apply {
                val progressReal = entity.progress
                // A value in 0..100 means a download is running and overrides the download icon;
                // e.g. right after a click sets 0, the row shows an empty sector instead of the
                // icon.
                if (progressReal in 0..100) {
                    downloadImage?.visibility = View.GONE
                    visibility = View.VISIBLE
                    setProgress(entity.progress)
                } else {
                    visibility = View.GONE
                }
            }
        }

        override fun onClick(v: View) {
            val entity = dataSource[adapterPosition]
            if (entity.isRed == 1) {
                entity.isRedShowed = 1
            }
            // Any value other than 1, such as 0, counts as unavailable.
            if (entity.isAvailable != 1) {//1：可用
                frameAdapterListener?.onFrameUnavailable(v, adapterPosition)
            } else {
                if (TextUtils.isEmpty(entity.upZipPath)) {
                    // Setting 0 before notifying makes the redraw below show the progress view at
                    // once.
                    entity.progress = 0
                    frameAdapterListener?.onFrameDownload(entity)
                } else {
                    frameAdapterListener?.onFrameSelected(v, adapterPosition)
                }
            }
            // Redraws the row so badge, icon and progress changes made above take effect.
            notifyItemChanged(adapterPosition)
        }
    }

    interface FrameAdapterListener {
        fun onFrameDownload(entity: FrameMaterialEntity)
        fun onFrameSelected(v: View, position: Int)
        fun onFrameUnavailable(v: View, position: Int)
    }
}
