/*
 * Shows each draft project as a row with a cover from its first clip, its duration and its last
 * update time, plus either a delete button or a selection mark depending on the current mode. Taps
 * on a row or its delete button are reported to the listener by adapter position. The list and
 * each project's selected flag belong to the caller, which changes the mode through setMode and
 * then has the rows bound again.
 */
package com.renvozo.airvid.draft

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.renvozo.airvid.R
import com.renvozo.airvid.entity.draft.ProjectDaoEntity
import com.renvozo.airvid.utils.MediaUtil
import com.renvozo.airvid.utils.TimeFormatter

/** Grid of drafts: cover, length and last edit; a delete button in browse mode, a check mark in select mode. */
class DraftAdapter(private val projects: MutableList<ProjectDaoEntity>) : RecyclerView.Adapter<DraftAdapter.Holder>() {

    interface DraftAdapterListener {
        fun onClickItem(position: Int)
        fun onDelete(position: Int)
    }

    /**
     * Only read in onBindViewHolder; setMode does not notify, so a new mode shows once rows are
     * bound again.
     */
    private var mode = DraftModeEnum.MODE_BROWSE
    private var listener: DraftAdapterListener? = null

    fun setMode(mode: DraftModeEnum) {
        this.mode = mode
    }

    fun setListener(listener: DraftAdapterListener) {
        this.listener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.vIvDraftCover)
        val duration: TextView = view.findViewById(R.id.vTvDraftDuration)
        val time: TextView = view.findViewById(R.id.vTvDraftTime)
        val delete: View = view.findViewById(R.id.vTvDraftDelete)
        val select: ImageView = view.findViewById(R.id.vIvDraftSelect)
    }

    override fun getItemCount() = projects.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_draft_box, parent, false)).apply {
        // adapterPosition is NO_POSITION while a row is being removed or is not yet laid out, so
        // such taps are dropped instead of being reported with -1.
        itemView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) listener?.onClickItem(adapterPosition) }
        delete.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) listener?.onDelete(adapterPosition) }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val project = projects[position]
        // A zero duration is treated as unknown: it is computed from the clips and stored back on
        // the entity, so later binds skip the calculation.
        if (project.duration == 0L) project.duration = MediaUtil.getRealTotalDuration(project.timelineEntities)
        Glide.with(holder.cover).load(project.timelineEntities.firstOrNull()?.path).into(holder.cover)
        holder.duration.text = TimeFormatter.formatMinuteSecond(project.duration)
        holder.time.text = TimeFormatter.formatDateTime(project.updateTime)
        val browse = mode == DraftModeEnum.MODE_BROWSE
        holder.delete.visibility = if (browse) View.VISIBLE else View.GONE
        holder.select.visibility = if (browse) View.GONE else View.VISIBLE
        // The selection icon is updated in both modes, so it is already correct when select mode
        // makes it visible.
        holder.select.setImageResource(if (project.selected) R.drawable.draft_ic_selected else R.drawable.draft_ic_unselected)
    }
}
