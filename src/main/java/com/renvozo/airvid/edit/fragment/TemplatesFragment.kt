/*
 * Shows frame templates in a five-column RecyclerView grid, tracks one selected position and
 * reports user picks to a TemplatesListener. Data must arrive through setData (as newInstance
 * does) before the view is created, because initRecyclerView builds the adapter from
 * mTemplatesList only when that list is non-empty. mOldPosition is the shared selection state:
 * each selection path gives the adapter the new index, refreshes the affected rows, then stores
 * the new position. Adapter callbacks send unavailable frames to showUpgradeDialog and download
 * requests to startDownload.
 */
package com.renvozo.airvid.edit.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.adapter.BaseFrameAdapter
import com.renvozo.airvid.edit.adapter.FrameMaterialAdapter
import com.renvozo.airvid.entity.frame.FrameMaterialEntity
import com.renvozo.airvid.utils.ObjectAnimatorUtil
import com.renvozo.airvid.widget.recyclerview.decoration.RectOffsetDecoration
import com.renvozo.library.util.device.DensityUtil

class TemplatesFragment : BaseFrameFragment(), BaseFrameAdapter.FrameAdapterListener {

    override fun getFrameMaterialEntities(): MutableList<FrameMaterialEntity> = mTemplatesList

    override fun getRvAdapter(): RecyclerView.Adapter<*>? = mTemplatesAdapter

    /**
     * Filled in place by setData, so this same instance is what getFrameMaterialEntities returns
     * and what initRecyclerView passes to the adapter; setData does not notify the adapter itself.
     */
    private val mTemplatesList: ArrayList<FrameMaterialEntity> by lazy {
        ArrayList<FrameMaterialEntity>()
    }

    private var mRcv: RecyclerView? = null

    private var mTemplatesAdapter: FrameMaterialAdapter? = null

    private var mListener: TemplatesListener? = null

    /**
     * Last selected index; it starts at 0, so initRecyclerView marks the first item selected
     * unless a position was set earlier.
     */
    private var mOldPosition: Int = 0

    /**
     * Created on first use by getCachedView and emptied in onDestroyView, so no entries outlive
     * the view hierarchy they came from.
     */
    private var mCachedViews: HashMap<Int, View?>? = null

    companion object {
        fun newInstance(frameMaterialEntities: MutableList<FrameMaterialEntity>): TemplatesFragment {
            val fragment = TemplatesFragment()
            fragment.setData(frameMaterialEntities)
            return fragment
        }
    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The RecyclerView is inflated once and reused on later calls, so initRecyclerView runs
        // only once; if the list is empty then, no layout manager or adapter is attached.
        if (mRcv == null) {
            mRcv = inflater.inflate(R.layout.fragment_templates, container, false) as RecyclerView
            initRecyclerView()
        }
        return mRcv
    }

    override fun onFrameUnavailable(v: View, position: Int) {
        showUpgradeDialog()
    }

    // applies the selection once the list has been laid out
    fun notifyAfterLayout(position: Int) {
        // Stored even when mRcv is null, so a later initRecyclerView still starts from this
        // position.
        mOldPosition = position
        // The listener removes itself after its first call, so the selection is applied and every
        // row rebound exactly once.
        mRcv?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mTemplatesAdapter?.setSelectedId(mOldPosition)
                mTemplatesAdapter?.notifyDataSetChanged()
                mRcv?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    fun setItemSelected(position: Int) {
        mTemplatesAdapter?.let {
            it.setSelectedId(position)
            // Both rows are refreshed: moving from 2 to 7 rebinds row 2 to drop its highlight and
            // row 7 to show it.
            it.notifyItemChanged(mOldPosition)
            it.notifyItemChanged(position)
        }
        mOldPosition = position
    }

    fun setData(frameMaterialEntities: List<FrameMaterialEntity>) {
        mTemplatesList.clear()
        mTemplatesList.addAll(frameMaterialEntities)
    }

    fun setSelectedById(packId: String) {
        // an empty id selects "B0000"
        val id = if (packId.isEmpty()) "B0000" else packId
        // Every item is checked; with no match nothing changes, and with duplicate ids the last
        // match ends as the selection.
        mTemplatesList.forEachIndexed { index, frameMaterialEntity ->
            if (frameMaterialEntity.mId == id) {
                mTemplatesAdapter?.setSelectedId(index)
                mTemplatesAdapter?.notifyItemChanged(mOldPosition)
                mTemplatesAdapter?.notifyItemChanged(index)
                mOldPosition = index
            }
        }
    }

    private fun initRecyclerView() {
        if (mTemplatesList.isEmpty()) {
            return
        }
        mRcv?.let {
            val layoutManager = GridLayoutManager(context, 5)
            it.layoutManager = layoutManager
            val frameAdapter = FrameMaterialAdapter(mTemplatesList)
            frameAdapter.setSelectedId(mOldPosition)
            frameAdapter.setFrameAdapterListener(this)
            mTemplatesAdapter = frameAdapter
            it.adapter = mTemplatesAdapter
            it.addItemDecoration(RectOffsetDecoration(0, 0, 0, DensityUtil.dpToPx(5f)))

            // Zero durations and no change animations let notifyItemChanged rebind rows instantly;
            // the only selection effect is the scale animation started in onFrameSelected.
            val animator = it.itemAnimator
            animator?.changeDuration = 0
            animator?.moveDuration = 0
            animator?.addDuration = 0
            animator?.removeDuration = 0
            (animator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
    }

    override fun onFrameSelected(v: View, position: Int) {
        // A tap on the already selected item does nothing.
        if (mOldPosition == position) {
            return
        }
        mTemplatesAdapter?.setSelectedId(position)
        // The tapped row is updated in place and only the previous row is rebound, so the scale
        // animation runs on the visible view.
        val imSelectedBg = v.findViewById<ImageView>(R.id.iv_frame_item_selected_bg)
        imSelectedBg.visibility = View.VISIBLE

        val ivSelectedMask = v.findViewById<View>(R.id.iv_frame_item_selected_mask)
        ObjectAnimatorUtil.setSelectedScaleAnimation(ivSelectedMask)

        mTemplatesAdapter?.notifyItemChanged(mOldPosition)

        // Position is assumed to be within the list; the check only covers an empty list.
        if (mTemplatesList.isNotEmpty()) {
            mListener?.onTemplateSelected(mTemplatesList[position], position)
        }

        mOldPosition = position
    }

    override fun onFrameDownload(frameMaterialEntity: FrameMaterialEntity) {
        startDownload(frameMaterialEntity)
    }

    fun setListener(listener: TemplatesListener) {
        mListener = listener
    }

    interface TemplatesListener {
        fun onTemplateSelected(materialEntity: FrameMaterialEntity, position: Int)
    }

    fun getCachedView(viewId: Int): View? {
        if (mCachedViews == null) {
            mCachedViews = HashMap()
        }
        // A null entry means either not looked up yet or previously not found; both cases repeat
        // findViewById.
        var result = mCachedViews!![viewId]
        if (result == null) {
            // Before onCreateView or after the view is gone this returns null and caches nothing.
            val rootView = view ?: return null
            result = rootView.findViewById<View?>(viewId)
            mCachedViews!![viewId] = result
        }
        return result
    }

    fun clearViewCache() {
        mCachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
