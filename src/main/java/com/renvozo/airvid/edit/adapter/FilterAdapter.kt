/*
 * Lists filter materials with an icon, a name, and either a download mark or a sector progress
 * while downloading, and highlights one selected row. A tap first checks availability, then starts
 * a download for materials without unpacked files, and only otherwise moves the highlight and
 * reports the choice. Progress is read from each entity, so the owner updates entities and
 * notifies rows to move a download along.
 */
package com.renvozo.airvid.edit.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.renvozo.airvid.R
import com.renvozo.airvid.entity.filter.FilterMaterialEntity
import com.renvozo.airvid.widget.SectorProgressView

/** The filter list: tap applies (or downloads / asks to upgrade when unavailable). */
class FilterAdapter(private val data: ArrayList<FilterMaterialEntity>) : RecyclerView.Adapter<FilterAdapter.Holder>() {
    interface FilterAdapterListener {
        fun onDownload(materialEntity: FilterMaterialEntity)
        fun onItemClick(view: View, position: Int, materialEntity: FilterMaterialEntity)
        fun onShowUpgradeDialog(view: View, position: Int)
    }

    private var listener: FilterAdapterListener? = null
    /**
     * Row 0 is highlighted until the owner picks another row.
     */
    private var selectPosition = 0

    fun setListener(l: FilterAdapterListener) { listener = l }

    fun setSelectPosition(position: Int) {
        selectPosition = position
        // The whole list is bound again because both the old and the new highlighted rows change.
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_edit_filter, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entity = data[position]
        entity.indexInList = position
        holder.name.text = entity.configEntity?.name ?: entity.name
        holder.itemView.isSelected = position == selectPosition
        holder.name.setTextColor(holder.itemView.resources.getColor(if (position == selectPosition) R.color.color_7171f0 else R.color.color_424456))
        // Recycled rows are cleared when an entity has no icon, so a previous row's image never
        // shows.
        if (!entity.icon.isNullOrEmpty()) Glide.with(holder.icon).load(entity.icon).into(holder.icon) else { Glide.with(holder.icon).clear(holder.icon); holder.icon.setImageDrawable(null) }
        // A material counts as ready when it has an unpacked path and a parsed config; the entry
        // whose mId is ORI001 counts as ready without either.
        val ready = "ORI001" == entity.mId || (!entity.upZipPath.isNullOrEmpty() && entity.configEntity != null)
        // A progress value in 0..100 means a download is running; any other value hides the
        // sector.
        holder.progress.visibility = if (entity.progress in 0..100) View.VISIBLE else View.GONE
        if (entity.progress in 0..100) holder.progress.setProgress(entity.progress)
        holder.download.visibility = if (ready || entity.progress in 0..100) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            val p = holder.adapterPosition
            if (p == RecyclerView.NO_POSITION) return@setOnClickListener
            when {
                "ORI001" != entity.mId && entity.isAvailable != 1 -> listener?.onShowUpgradeDialog(it, p)
                // Progress is set to 0 before notifying, so the sector appears at once and the
                // download mark hides while the listener downloads.
                !ready -> { entity.progress = 0; notifyItemChanged(p); listener?.onDownload(entity) }
                else -> { setSelectPosition(p); listener?.onItemClick(it, p, entity) }
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_edit_filter_icon)
        val name: TextView = view.findViewById(R.id.tv_edit_filter_name)
        val download: View = view.findViewById(R.id.iv_edit_filter_download)
        val progress: SectorProgressView = view.findViewById(R.id.spv_edit_filter_progress)
    }
}
