/*
 * A RecyclerView adapter that shows one thumbnail per timeline clip. Each item's width and left
 * margin come from the mutable fields mItemWidth and mItemSpace, so startChangeItemSizeAnimation
 * can resize every item by rewriting them. In full mode the overlays are hidden and clicks do
 * nothing. Otherwise the position equal to mSelectedId shows the selected overlay, every other
 * position shows the mask, and clicks go to the registered listener. setIsFull, setSelectedId and
 * setOnItemClick do not refresh the list themselves, so their effect appears on the next bind.
 */
package com.renvozo.airvid.edit.adapter

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Point
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.bean.PointEvaluator
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.utils.VideoFrameLoader
import com.renvozo.library.util.device.DensityUtil
import java.util.ArrayList

class FrameVideoImgAdapter(
    private val mList: ArrayList<TimelineEntity>,
    var mFullItemWidth: Int
) :
    RecyclerView.Adapter<FrameVideoImgAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    var mItemSpace = 0
    /**
     * Copied once at construction, so later writes to mFullItemWidth do not change it. Every bind
     * reads this value.
     */
    var mItemWidth = mFullItemWidth

    private val mItemHeight: Int = DensityUtil.dpToPx(30f)

    private val mRadius: Int = DensityUtil.dpToPx(4f)

    private var mIsFull = true

    /**
     * At -1 no position matches, so in non-full mode every item shows the mask until a selection
     * is set.
     */
    private var mSelectedId = -1

    private var mOnItemClickListener: OnItemClickListener? = null


    override fun getItemCount(): Int {
        return mList.size
    }


    fun setSelectedId(selectedId: Int) {
        mSelectedId = selectedId
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_edit_frame_video_img, parent, false)

        return ViewHolder(view)
    }

    fun setIsFull(isFull: Boolean) {
        mIsFull = isFull
    }

    fun setOnItemClick(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    override fun onBindViewHolder(viewhold: ViewHolder, position: Int) {

        val entity = mList[position]

        val layoutParams = RecyclerView.LayoutParams(mItemWidth, mItemHeight)
        // The margin is applied on the left only, so each item, including the first, has
        // mItemSpace of gap before it.
        layoutParams.setMargins(mItemSpace, 0, 0, 0)

        viewhold.mView.layoutParams = layoutParams

        val lp = FrameLayout.LayoutParams(mItemWidth, mItemHeight)
        viewhold.ivVideoImg.layoutParams = lp

        // The frame is taken at entity.cutStart. The width passed here is a fixed 62dp rather than
        // mItemWidth.
        VideoFrameLoader.loadVideoFrameWithEffectInto(
            viewhold.mView.context,
            entity.path,
            entity.cutStart,
            viewhold.ivVideoImg,
            DensityUtil.dpToPx(62f),
            mItemHeight,
            mRadius,
            entity.rotateAngle.toFloat(),
            entity.flip
        )

        if (mIsFull) {
            viewhold.ivVideoMask.visibility = View.GONE
            viewhold.ivVideoSelected.visibility = View.GONE
            // Passing null installs a click handler that does nothing, which replaces any handler
            // left on a recycled holder.
            viewhold.onClick(null, position)
        } else {
            if (position == mSelectedId) {
                viewhold.ivVideoMask.visibility = View.GONE
                viewhold.ivVideoSelected.visibility = View.VISIBLE
            } else {
                viewhold.ivVideoMask.visibility = View.VISIBLE
                viewhold.ivVideoSelected.visibility = View.GONE
            }
            mOnItemClickListener?.let {
                viewhold.onClick(it, position)
            }
        }
    }

    /**
     * 动画修改item的宽度和间距
     */
    fun startChangeItemSizeAnimation(startW: Int, startSpace: Int, endW: Int, endSpace: Int, duration: Long, listener: Animator.AnimatorListener? = null) {
        // Point.x carries the width and Point.y carries the spacing. For example, going from (100,
        // 0) to (62, 8) shrinks the items while opening gaps between them.
        val valueAnimator = ValueAnimator.ofObject(PointEvaluator(), Point(startW, startSpace), Point(endW, endSpace))

        listener?.let {
            valueAnimator.addListener(it)
        }

        valueAnimator.addUpdateListener { animation ->
            val point = animation.animatedValue as Point
            mItemSpace = point.y
            mItemWidth = point.x
            // Rebinding the whole list on every animation frame is what applies the new width and
            // margin to each visible item.
            notifyDataSetChanged()
        }

        valueAnimator.interpolator = DecelerateInterpolator(1.5f)
        valueAnimator.duration = duration
        valueAnimator.start()
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {

        val ivVideoImg: ImageView = mView.findViewById(R.id.iv_edit_frame_video)

        val ivVideoMask: ImageView = mView.findViewById(R.id.iv_edit_frame_video_mask)

        val ivVideoSelected: ImageView = mView.findViewById(R.id.iv_edit_frame_video_selected)

        /**
         * The position is captured at bind time, so the click reports the position from the most
         * recent bind.
         */
        fun onClick(onItemClickListener: OnItemClickListener?, position: Int) {
            mView.setOnClickListener {
                onItemClickListener?.onItemClick(mView, position)
            }
        }
    }

}
