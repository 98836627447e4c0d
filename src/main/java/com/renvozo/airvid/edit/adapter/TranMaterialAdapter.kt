/*
 * Shows a list of transition materials as selectable tiles, each with a new-item badge, a download
 * icon and a download progress sector. The adapter keeps every entity in one list and copies those
 * whose scenes equals 1 into a second list; dataSource holds whichever of the two is currently
 * shown. A click routes the entity to the listener as selected, unavailable or needing download.
 * The caller then reports progress and completion back by uniqueId, and each report rebinds only
 * that row.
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
import com.liulishuo.okdownload.core.cause.EndCause
import com.renvozo.airvid.R
import com.renvozo.airvid.entity.tran.TranMaterialEntity
import com.renvozo.airvid.utils.ToastUtil
import com.renvozo.airvid.widget.SectorProgressView
import com.renvozo.library.util.Debug.Debug

/**
 * The data, categoryId and isInEnd arguments are passed straight to setDataSource during init, so
 * the first list shown is already filtered.
 */
class TranMaterialAdapter(data: List<TranMaterialEntity>, categoryId: String, isInEnd: Boolean) : RecyclerView.Adapter<TranMaterialAdapter.TranMaterialViewHolder>() {

    inner class TranMaterialViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private var ivTransition: ImageView? = null
        private var ivNew: ImageView? = null
        private var ivDownload: ImageView? = null
        private var sectorProgress: SectorProgressView? = null

        init {
            ivTransition = view.findViewById(R.id.iv_edit_transition)
            ivNew = itemView.findViewById(R.id.iv_new)
            ivDownload = itemView.findViewById(R.id.iv_download)
            sectorProgress = itemView.findViewById(R.id.spv_progress)
            view.setOnClickListener(this)
        }

        /**
         * Reads the entity from dataSource at the holder's current position, so the list must not
         * change between binding and the click.
         */
        override fun onClick(v: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return
            }
            val entity = dataSource[adapterPosition]
            // The entity with id AORI0000 skips the availability and download checks and is always
            // reported as selected.
            if (entity.mId == "AORI0000") {
                tranMaterialAdapterListener?.onMaterialSelected(v, adapterPosition, entity)
                notifyItemChanged(adapterPosition)
                return
            }
            // Marking the badge as seen before branching means the notifyItemChanged below rebinds
            // the row without the new badge, whichever branch runs.
            if (entity.isRed == 1) {
                entity.isRedShowed = 1
            }
            // The order of checks matters: an unavailable item is never offered for download, even
            // when its files are missing.
            if (entity.isAvailable != 1) {
                tranMaterialAdapterListener?.onMaterialUnavailable(v, adapterPosition, entity)
            } else if (entity.upZipPath.isNullOrEmpty() || entity.getConfigEntity() == null) {
                // Setting progress to 0 makes the rebind show the sector at zero and hide the
                // download icon before the first real progress report arrives.
                entity.progress = 0
                tranMaterialAdapterListener?.onDownloadRequested(entity)
            } else {
                tranMaterialAdapterListener?.onMaterialSelected(v, adapterPosition, entity)
            }
            notifyItemChanged(adapterPosition)
        }

        fun bindData(context: Context, position: Int, entity: TranMaterialEntity) {
            if (ivTransition != null) {
                // Selection is matched by mId rather than by position, so it survives switchScenes
                // changing which list is shown.
                val isItemSelected = selectMaterialEntity?.mId == entity.mId
                if (entity.mId == "AORI0000") {
                    ivTransition?.background = null
                    ivTransition?.setImageResource(if (isItemSelected) R.drawable.edit_tran_item_null_selected else R.drawable.edit_tran_item_null)
                } else {
                    Glide.with(context)
                            .load(entity.icon)
                            .into(ivTransition!!)
                    ivTransition?.setBackgroundResource(if (isItemSelected) R.drawable.edit_tran_item_bg_selected else R.drawable.edit_tran_item_bg)
                }
            }
            if (entity.mId != "AORI0000" && entity.isRedShowed == 0 && entity.isRed == 1) {
                ivNew?.visibility = View.VISIBLE
            } else {
                ivNew?.visibility = View.GONE
            }
            // An entity counts as downloaded only when it has both an unzip path and a config; if
            // either is missing, the download icon appears.
            ivDownload?.visibility = if (entity.mId != "AORI0000" && (entity.upZipPath.isNullOrEmpty() || entity.getConfigEntity() == null)) View.VISIBLE else View.GONE
            // Once unzipped with a config, progress is forced to -1 during binding, which hides the
            // sector even if a late progress update arrived.
            if (!entity.upZipPath.isNullOrEmpty() && entity.getConfigEntity() != null) {
                entity.progress = -1
            }
            if (sectorProgress != null) {
                // Only 0 to 100 shows the sector. For example, progress 45 hides the download icon
                // and draws the sector at 45. Progress -1, set after a failed download, hides the
                // sector, and the icon returns because the unzip path is still empty.
                if (entity.progress < 0 || 100 < entity.progress) {
                    sectorProgress?.visibility = View.GONE
                } else {
                    ivDownload?.visibility = View.GONE
                    sectorProgress?.visibility = View.VISIBLE
                    sectorProgress?.setProgress(entity.progress)
                }
            }
        }
    }


    /**
     * 选中的 item 位置
     */
    private var selectPosition: Int = -1
    /**
     * 是否是首尾镜头
     */
    private var isInEnd: Boolean = false

    /**
     * 所有的数据源
     */
    private var oriDataSource: ArrayList<TranMaterialEntity>
    /**
     * 使用首尾镜头的数据源
     */
    private var specialDataSource: ArrayList<TranMaterialEntity>
    /**
     * 当前展示的数据源
     */
    private var dataSource: ArrayList<TranMaterialEntity>

    /**
     * 当前选中的素材
     */
    private var selectMaterialEntity: TranMaterialEntity? = null

    var tranMaterialAdapterListener: TranMaterialAdapterListener? = null

    var categoryId: String

    init {
        this.categoryId = categoryId
        oriDataSource = ArrayList()
        specialDataSource = ArrayList()
        dataSource = ArrayList()
        setDataSource(data, this.categoryId, isInEnd)
    }

    override fun getItemCount(): Int = dataSource.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TranMaterialViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_edit_transition, parent, false)
        return TranMaterialViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: TranMaterialViewHolder, position: Int) {
        // Guards against a stale bind after the lists have been cleared.
        if (dataSource.isEmpty()) {
            return
        }
        val context: Context = holder.view.context
        val entity = dataSource[position]
        holder.bindData(context, position, entity)
    }

    /**
     * 设置首尾镜头
     *
     * @param isInEnd 是否是首尾镜头
     */
    fun switchScenes(isInEnd: Boolean) {
        // Refills the shown list from the stored lists without calling any notify method, so the
        // caller must refresh the view afterwards.
        this.isInEnd = isInEnd
        dataSource.clear()
        dataSource.addAll(if (isInEnd) specialDataSource else oriDataSource)
    }

    /**
     * A null or empty categoryId keeps the current one. A null or empty list leaves all three
     * lists empty. For example, five entities with two having scenes equal to 1 show two items
     * when isInEnd is true and five otherwise.
     */
    fun setDataSource(list: List<TranMaterialEntity>?, categoryId: String? = null, isInEnd: Boolean) {
        if (!TextUtils.isEmpty(categoryId)) {
            this.categoryId = categoryId!!
        }
        this.isInEnd = isInEnd
        oriDataSource.clear()
        specialDataSource.clear()
        dataSource.clear()
        if (list != null && !list.isEmpty()) {
            oriDataSource.addAll(list)
        }
        if (oriDataSource.isNotEmpty()) {
            for (tranMaterialEntity in oriDataSource) {
                if (tranMaterialEntity.scenes == 1) {
                    specialDataSource.add(tranMaterialEntity)
                }
            }
            dataSource.addAll(if (isInEnd) specialDataSource else oriDataSource)
        }
    }

    /**
     * Returns the index of the first shown entity with the same mId, or -1 when there is no match
     * or the entity is null. The stored selection is the argument itself, not the list element.
     */
    fun setSelectedMaterial(entity: TranMaterialEntity?): Int {
        entity?.let {
            for (i in dataSource.indices) {
                if (dataSource[i].mId == entity.mId) {
                    selectPosition = i
                    selectMaterialEntity = entity
                    return selectPosition
                }
            }
        }
        selectPosition = -1
        selectMaterialEntity = null
        return selectPosition
    }

    /**
     * An out-of-range position throws inside the try; the exception is logged and the selection
     * entity becomes null, while selectPosition keeps the bad value.
     */
    fun setSelectedPosition(position: Int) {
        selectPosition = position
        selectMaterialEntity = try {
            dataSource.get(selectPosition)
        } catch (e: Exception) {
            Debug.e(e)
            null
        }
    }

    /**
     * Searches only the shown list by uniqueId and updates the first match. An entity that is not
     * currently shown gets no progress update.
     */
    fun updateItemProgress(entity: TranMaterialEntity?, progress: Int) {
        entity?.let {
            for (i in dataSource.indices) {
                if (dataSource[i].uniqueId == it.uniqueId) {
                    dataSource[i].progress = progress
                    notifyItemChanged(i)
                    return
                }
            }
        }
    }

    /**
     * Progress is reset to -1 on any end cause so the sector hides. The network error toast
     * appears only when the cause is not COMPLETED.
     */
    fun onDownloadCompleted(entity: TranMaterialEntity?, cause: EndCause) {
        entity?.let {
            for (i in dataSource.indices) {
                if (dataSource[i].uniqueId == it.uniqueId) {
                    dataSource[i].progress = -1
                    if (cause != EndCause.COMPLETED) {
                        ToastUtil.showToastRes(R.string.net_error)
                    }
                    notifyItemChanged(i)
                    return
                }
            }
        }
    }

    /**
     * The adapter only reports clicks through these callbacks; downloading and applying a material
     * are left to the implementer.
     */
    interface TranMaterialAdapterListener {

        fun onMaterialSelected(view: View, position: Int, entity: TranMaterialEntity)

        fun onDownloadRequested(entity: TranMaterialEntity)

        fun onMaterialUnavailable(view: View, position: Int, entity: TranMaterialEntity)
    }

}
