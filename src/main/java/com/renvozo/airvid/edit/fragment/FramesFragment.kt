/*
 * Shows frame materials in a five-column grid and keeps one of them highlighted. The list must be
 * filled through setData or newInstance before onCreateView, because the adapter is built only
 * once, and only when the list has items. Selection can change by tap, by position, by material id
 * or by association. Each path calls setSelectedId, redraws the old and new rows, and stores the
 * new index in oldPosition for the next change. Taps are passed to the FramesListener, and locked
 * or not yet downloaded items go to showUpgradeDialog or startDownload.
 */
package com.renvozo.airvid.edit.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.gson.Gson
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.adapter.BaseFrameAdapter
import com.renvozo.airvid.edit.adapter.EditFrameAdapter
import com.renvozo.airvid.entity.frame.FrameMaterialEntity
import com.renvozo.airvid.utils.ObjectAnimatorUtil
import com.renvozo.airvid.widget.recyclerview.decoration.RectOffsetDecoration
import com.renvozo.library.util.device.DensityUtil

/** 相框Fragment - 相框列表页 */
class FramesFragment : BaseFrameFragment(), BaseFrameAdapter.FrameAdapterListener {

    private var recyclerView: RecyclerView? = null
    private var gson: Gson? = null
    private var oldView: View? = null
    /**
     * Starts at 0, so the first targeted refresh also redraws row 0. Every selection path
     * overwrites it so the next change can clear the previous highlight.
     */
    private var oldPosition: Int = 0

    /** 相框适配器 */
    private var framesAdapter: EditFrameAdapter? = null

    /** 相框点击监听 */
    private var listener: FramesListener? = null

    /** 是否已联动选中 */
    private var isAssociationSelected: Boolean = false

    /** 相框素材列表 */
    private val mFramesList by lazy { ArrayList<FrameMaterialEntity>() }


    private fun initView() {
        // With an empty list no adapter is made and framesAdapter stays null, so every later
        // framesAdapter?.run selection call does nothing.
        if (mFramesList.isEmpty()) return
        recyclerView?.run {
            framesAdapter = EditFrameAdapter(mFramesList)
            framesAdapter!!.setFrameAdapterListener(this@FramesFragment)
            this.layoutManager = GridLayoutManager(this@FramesFragment.context, 5)
            adapter = framesAdapter
            this.addItemDecoration(RectOffsetDecoration(DensityUtil.dp2px(6f), 0, 0, DensityUtil.dp2px(6f)))
            (this.itemAnimator)?.let {
                // With all durations at zero and change animations off, the notifyItemChanged
                // calls used for selection redraw rows at once instead of animating.
                it.changeDuration = 0
                it.moveDuration = 0
                it.addDuration = 0
                it.removeDuration = 0
                (it as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }
        }
    }

    /** 设置相框素材列表 */
    fun setData(frameMaterialEntities: List<FrameMaterialEntity>) {
        // Only replaces the list contents and notifies nothing, so calling it after the grid is
        // shown needs a separate refresh.
        mFramesList.clear()
        mFramesList.addAll(frameMaterialEntities)
    }

    override fun onFrameUnavailable(view: View, position: Int) {
        showUpgradeDialog()
    }

    /** 选中指定位置并刷新整个列表 */
    fun setHistory(templatesPosition: Int) {
        framesAdapter?.run {
            setSelectedId(templatesPosition)
            // Redraws every row, unlike the two-row refreshes used by the other selection methods.
            notifyDataSetChanged()
        }
        oldPosition = templatesPosition
    }

    fun setItemSelected(position: Int) {
        framesAdapter?.run {
            setSelectedId(position)
            // The old row is redrawn first to clear its highlight. If position equals oldPosition,
            // the same row is just redrawn twice.
            notifyItemChanged(oldPosition)
            notifyItemChanged(position)
        }
        oldPosition = position
    }

    override fun getFrameMaterialEntities(): List<FrameMaterialEntity> = mFramesList

    override fun getRvAdapter(): RecyclerView.Adapter<*>? = framesAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (recyclerView == null) {
            // The inflated view is kept in a field, so a recreated fragment view returns the same
            // RecyclerView and initView does not run again.
            recyclerView = inflater.inflate(R.layout.fragment_frames, container, false) as RecyclerView
            gson = Gson()
            initView()
        }
        return recyclerView
    }

    /** 根据相框素材id选中相框，id为空时选中默认相框 */
    fun setSelectedById(id: String) {
        var id = id
        // An empty id falls back to the default frame "S0000".
        if (id.isEmpty()) id = "S0000"
        // The loop does not stop at the first match, so with duplicate ids the last match ends up
        // selected.
        for ((i, frameMaterialEntity) in mFramesList.withIndex()) {
            if (frameMaterialEntity.mId == id) {
                framesAdapter?.run {
                    setSelectedId(i)
                    notifyItemChanged(oldPosition)
                    notifyItemChanged(i)
                }
                oldPosition = i
            }
        }
    }

    override fun onFrameSelected(view: View, position: Int) {
        framesAdapter?.setSelectedId(position)
        // The tapped row is updated directly with a visible background and a scale animation, and
        // only the previous row is refreshed through the adapter.
        val ivSelectedBg = view.findViewById<ImageView>(R.id.iv_frame_item_selected_bg)
        ivSelectedBg.visibility = View.VISIBLE
        val frameSelectedMask = view.findViewById<ImageView>(R.id.iv_frame_item_selected_mask)
        ObjectAnimatorUtil.setSelectedScaleAnimation(frameSelectedMask)

        framesAdapter?.notifyItemChanged(oldPosition)
        if (!mFramesList.isEmpty())
            listener?.onFrameSelected(mFramesList[position], position)
        oldView = view
        oldPosition = position
        // A manual tap clears the flag that setAssociation sets.
        isAssociationSelected = false
    }

    override fun onFrameDownload(materialEntity: FrameMaterialEntity) {
        startDownload(materialEntity)
    }

    /** 选中联动 */
    fun setAssociation(associationId: String): Int {
        val frameMaterialEntities = mFramesList
        // Returns 0 for an empty list and for no match, which is the same as the first item's
        // index.
        if (frameMaterialEntities.isEmpty()) return 0
        for (i in 0 until frameMaterialEntities.size) {
            if (associationId == frameMaterialEntities[i].mId) {
                isAssociationSelected = true
                // A non-empty upZipPath counts as downloaded, so the item is selected, scrolled
                // to, and its index returned.
                if (!TextUtils.isEmpty(frameMaterialEntities[i].upZipPath)) {
                    framesAdapter?.run {
                        setSelectedId(i)
                        notifyItemChanged(oldPosition)
                        notifyItemChanged(i)
                    }
                    oldPosition = i
                    recyclerView?.scrollToPosition(i)
                    return i
                }
                // 素材未下载时先下载，并临时选中S0007相框
                startDownload(frameMaterialEntities[i])
                // If the list is [S0000, S0007, X] and X has no upZipPath, X starts downloading
                // and index 1 (S0007) is selected and returned. If S0007 is missing, the outer
                // search carries on.
                for (j in 0 until frameMaterialEntities.size) {
                    if (frameMaterialEntities[j].mId == "S0007") {
                        recyclerView?.scrollToPosition(j)
                        framesAdapter?.run {
                            setSelectedId(j)
                            notifyItemChanged(oldPosition)
                            notifyItemChanged(j)
                        }
                        oldPosition = j
                        return j
                    }
                }
            }
        }
        return 0
    }

    fun setListener(listener: FramesListener) {
        this.listener = listener
    }

    interface FramesListener {
        fun onFrameSelected(frameMaterialEntity: FrameMaterialEntity, position: Int)
    }

    companion object {

        /**
         * Fills the list before any view exists, which initView needs in order to build the
         * adapter.
         */
        fun newInstance(frameMaterialEntities: ArrayList<FrameMaterialEntity>): FramesFragment {
            val framesFragment = FramesFragment()
            framesFragment.setData(frameMaterialEntities)
            return framesFragment
        }
    }

}
