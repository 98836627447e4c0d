/*
 * Shows transition categories in a vertical list where each category takes a title row and a
 * horizontal row of its materials, and each material row has its own TranMaterialAdapter. While a
 * material row is bound, its adapter is kept in a map by category id, so download progress and end
 * callbacks from Downloader reach the row showing that material. The selected material and the
 * scene flag are stored here and handed to each material adapter when its row binds. Clicks and
 * download requests from material adapters are passed on to a TranAdapterListener.
 */
package com.renvozo.airvid.edit.adapter

import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.liulishuo.okdownload.core.cause.EndCause
import com.renvozo.airvid.Downloader
import com.renvozo.airvid.R
import com.renvozo.airvid.entity.BaseDownloadEntity
import com.renvozo.airvid.entity.tran.TranCategoryEntity
import com.renvozo.airvid.entity.tran.TranMaterialEntity
import com.renvozo.airvid.widget.recyclerview.decoration.ItemCountSpacingDecoration
import com.renvozo.library.util.device.DensityUtil

/**
 * materialDataSource is read by the same index as categoryEntities, so materialDataSource[i] must
 * hold the materials of categoryEntities[i].
 */
class TranAdapter(var categoryEntities: List<TranCategoryEntity>, private var materialDataSource: List<List<TranMaterialEntity>>, private var isInEnd: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        TranMaterialAdapter.TranMaterialAdapterListener, Downloader.Observer {

    private companion object {
        const val VIEW_TYPE_CATEGORY = 0
    }
    /**
     * Holds the adapter of each currently bound material row, keyed by category id. If two
     * categories share an id, the one bound last replaces the other.
     */
    private var onBindAdapters = HashMap<String, TranMaterialAdapter>(4)
    /**
     * Runs download callbacks on the main thread whatever thread calls them.
     */
    private var handler = Handler(Looper.getMainLooper())
    var tranAdapterListener: TranAdapterListener? = null
    private var selectMaterialEntity: TranMaterialEntity? = null

    /**
     * Each call must be paired with unregisterDownloaderObserver so that Downloader stops calling
     * back into this adapter.
     */
    fun registerDownloaderObserver() {
        Downloader.registerObserver(this)
    }

    fun unregisterDownloaderObserver() {
        Downloader.unregisterObserver(this)
    }

    override fun getItemCount(): Int {
        // Always even: two rows for each category, even if materialDataSource has a different
        // size.
        return categoryEntities.size * 2
    }

    // Each category takes two rows: a title row followed by a row of its materials
    override fun getItemViewType(position: Int): Int {
        // Even positions give 0, the title type. Odd positions give 2, which onBindViewHolder and
        // onCreateViewHolder handle as a material row. For example, position 3 gives (3 % 2) * 2 =
        // 2.
        return (position % 2) * 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == VIEW_TYPE_CATEGORY) {
            bindCategoryViewHolder(holder as CategoryViewHolder, position)
        } else {
            bindMaterialsViewHolder(holder as MaterialsViewHolder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_CATEGORY) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_edit_tran_category, parent, false)
            CategoryViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_edit_tran_material, parent, false)
            MaterialsViewHolder(view)
        }
    }

    /**
     * 当ViewHolder被回收以后，移除成员变量中对应的Adapter，避免不必要的通知
     * 原理类似 WeakReference
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder.itemViewType != VIEW_TYPE_CATEGORY) {
            val itemView = holder.itemView
            if (itemView is RecyclerView) {
                val adapter = itemView.adapter
                if (adapter is TranMaterialAdapter) {
                    // A material row bound again later puts its adapter back in the map.
                    onBindAdapters.remove(adapter.categoryId)
                }
            }
        }
    }

    private fun bindCategoryViewHolder(holder: CategoryViewHolder, position: Int) {
        val context = holder.view.context
        // Title rows sit at even positions, so position 4 maps to category 2.
        val tranCategoryEntity = categoryEntities[position / 2]
        val categoryView = holder.view as TextView
        // Three fixed category ids show a string resource. Any other id shows the entity's own
        // name.
        val categoryText = when (tranCategoryEntity.categoryId) {
            "S0000" -> context.getString(R.string.edit_tran_super)
            "A0000" -> context.getString(R.string.edit_tran_simple)
            "E0000" -> context.getString(R.string.edit_tran_cute)
            else -> tranCategoryEntity.name
        }
        categoryView.text = categoryText
    }

    private fun bindMaterialsViewHolder(holder: MaterialsViewHolder, position: Int) {
        val context = holder.view.context
        // Material rows sit at odd positions, so position 5 maps to (5 - 1) / 2 = 2.
        val categoryPosition = (position - 1) / 2
        // If either list is too short, the row stays unbound and no adapter is registered for it.
        if (categoryPosition < categoryEntities.size && categoryPosition < materialDataSource.size) {
            val categoryId = categoryEntities[categoryPosition].categoryId
            val materials = materialDataSource[categoryPosition]
            val materialsView = holder.view as RecyclerView
            // Runs only on a view's first bind. A recycled view keeps this layout manager,
            // decoration and item count.
            if (materialsView.layoutManager == null) {
                materialsView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val paddingLeft = DensityUtil.dpToPx(8f)
                val paddingRight = DensityUtil.dpToPx(8f)
                val itemDecoration = ItemCountSpacingDecoration(paddingLeft, paddingRight)
                itemDecoration.apply {
                    setItemCountAndLastRight(materials.size, DensityUtil.dpToPx(8f))
                }
                materialsView.addItemDecoration(itemDecoration)
                // Durations are zeroed, and change animations are turned off, so progress updates
                // and full refreshes redraw items without animating them.
                materialsView.itemAnimator?.run {
                    changeDuration = 0
                    moveDuration = 0
                    addDuration = 0
                    removeDuration = 0
                    if (this is SimpleItemAnimator) {
                        supportsChangeAnimations = false
                    }
                }
            }
            if (materialsView.adapter == null) {
                val materialAdapter = TranMaterialAdapter(materials, categoryId, isInEnd).apply {
                    tranMaterialAdapterListener = this@TranAdapter
                    setSelectedMaterial(selectMaterialEntity)
                    notifyDataSetChanged()
                }
                materialsView.adapter = materialAdapter
                onBindAdapters[categoryId] = materialAdapter
            } else {
                val materialAdapter = materialsView.adapter as TranMaterialAdapter
                // A recycled row may have shown another category. In that case its data is
                // swapped; otherwise only the scene flag is updated.
                if (materialAdapter.categoryId != categoryId) {
                    materialAdapter.setDataSource(materials, categoryId, isInEnd)
                } else {
                    materialAdapter.switchScenes(isInEnd)
                }
                materialAdapter.apply {
                    setSelectedMaterial(selectMaterialEntity)
                    notifyDataSetChanged()
                    // Registers under the new category id. The old key was removed when the view
                    // was recycled.
                    onBindAdapters[categoryId] = this
                }
            }
        }
    }

    class CategoryViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    class MaterialsViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Only stores the flag. Material rows get it when they are next bound, because nothing is
     * notified here.
     */
    fun switchScenes(isInEnd: Boolean) {
        this.isInEnd = isInEnd
    }

    /**
     * Stored the same way: it reaches material adapters only when their rows are bound again.
     */
    fun setSelectedMaterial(tranMaterialEntity: TranMaterialEntity?) {
        this.selectMaterialEntity = tranMaterialEntity
    }

    override fun onDownloadRequested(materialEntity: TranMaterialEntity) {
        tranAdapterListener?.onDownload(materialEntity)
    }

    override fun onMaterialUnavailable(view: View, position: Int, materialEntity: TranMaterialEntity) {
        tranAdapterListener?.onItemClick(view, position, materialEntity)
    }

    override fun onMaterialSelected(view: View, position: Int, materialEntity: TranMaterialEntity) {
        // Every category whose id matches is reported. If none matches, the listener is not
        // called.
        val realPosition = categoryEntities.size
        for (currentPosition in 0 until realPosition) {
            if (categoryEntities[currentPosition].categoryId == materialEntity.categoryId) {
                // Passes the adapter position of the category's material row: category index 2
                // gives row 5.
                tranAdapterListener?.onMaterialItemClick(view, currentPosition * 2 + 1, position, materialEntity)
            }
        }
    }

    interface TranAdapterListener {
        fun onItemClick(view: View, position: Int, materialEntity: TranMaterialEntity)

        fun onMaterialItemClick(view: View, categoryPosition: Int, materialPosition: Int, materialEntity: TranMaterialEntity)

        fun onDownload(materialEntity: TranMaterialEntity)
    }

    override fun progress(tag: BaseDownloadEntity, progress: Int) {
        if (tag is TranMaterialEntity) {
            // The lookup happens now, so a category with no bound row drops the update.
            val adapter = onBindAdapters[tag.categoryId]
            if (adapter != null) {
                handler.post {
                    adapter.updateItemProgress(tag, progress)
                }
            }
        }
    }

    override fun taskEnd(tag: BaseDownloadEntity, cause: EndCause) {
        if (tag is TranMaterialEntity) {
            // The adapter is found at call time; if its row is not bound, the end of the download
            // is not shown here.
            val adapter = onBindAdapters[tag.categoryId]
            if (adapter != null) {
                handler.post {
                    adapter.onDownloadCompleted(tag, cause)
                }
            }
        }
    }
}
