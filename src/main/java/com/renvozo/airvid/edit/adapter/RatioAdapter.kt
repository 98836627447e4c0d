/*
 * Shows a row of background choices. Position 0 shows a blurred frame from the video at
 * mList[0].path, and every other position fills its image with that bean's RGB colour. Callers set
 * the frame time, rotation and flip through setBitmapConfig, and the selection through
 * setSelectPosition. onBindViewHolder reads these fields directly, so they must be set before
 * items are bound. The selected item gets a larger round card and a visible highlight image, and
 * clicks go to the OnItemClickListener with the bound position.
 */
package com.renvozo.airvid.edit.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.bean.RGBBean
import com.renvozo.airvid.kotlinx.dp
import com.renvozo.airvid.utils.VideoFrameLoader
import com.renvozo.airvid.widget.glide.transform.VideoFrameTransformation
import com.renvozo.library.util.device.DensityUtil

class RatioAdapter(val mList: ArrayList<RGBBean>) : RecyclerView.Adapter<RatioAdapter.ViewHolder>() {

    /**
     * Used for every item except mSelectPosition: a centred 22dp square card.
     */
    private val mSelectedLP: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(DensityUtil.dp2px(22F), DensityUtil.dp2px(22F)).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }

    /**
     * Used only for the item at mSelectPosition: 26dp square, 4dp larger than the others.
     */
    private val mUnSelectedLP: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(DensityUtil.dp2px(26F), DensityUtil.dp2px(26F)).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }

    override fun getItemCount(): Int = mList.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_edit_ratio_bg, parent, false)

        return ViewHolder(view)
    }


    var mOnItemClickListener: OnItemClickListener? = null
    set(value) {field = value}

    fun setOnItemClick(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    /**
     * -1 matches no adapter position, so at first no item is highlighted.
     */
    var mSelectPosition: Int = -1
    /**
     * Only stores the index; the highlight moves when items are rebound, so callers must notify
     * the adapter.
     */
    fun setSelectPosition(position: Int) {
        this.mSelectPosition = position
    }

    //blurBitmap
    var startTime: Long = 0
    var rotateAngle: Float = 0f
    var flip: Int = 0
    /**
     * Like the selection, these values take effect only on the next bind of position 0.
     */
    fun setBitmapConfig(startTime: Long, rotateAngle: Float, flip: Int) {
        this.startTime = startTime
        this.rotateAngle = rotateAngle
        this.flip = flip
    }

    override fun onBindViewHolder(viewhold: ViewHolder, position: Int) {

        if (position == 0) {
            val path = mList[0].path
            // With a null path nothing is set, so a recycled holder keeps its previous image.
            if (path != null) {
                setBlurBitmap(viewhold.itemView.context, path, startTime, rotateAngle, flip, 5, viewhold.mIv)
            }
        } else {
            mList[position].apply {
                viewhold.mIv.setBackgroundColor(Color.rgb(r, g, b))
                // A recycled holder may still show the blurred frame from position 0, so its
                // bitmap is cleared.
                viewhold.mIv.setImageBitmap(null)
            }
        }
        // The click handler is reattached on each bind, so it reports the position the holder was
        // last bound to.
        mOnItemClickListener?.run {
            viewhold.onClick(this, position)
        }
        if (position == mSelectPosition) {
            viewhold.mCircleView.layoutParams = mUnSelectedLP
            // The radius is half the card side (13dp of 26dp, 11dp of 22dp), which turns each card
            // into a circle.
            viewhold.mCircleView.radius = DensityUtil.dp2pxFloat(13f).toFloat()
            viewhold.mIvBg.visibility = View.VISIBLE
        } else {
            viewhold.mCircleView.layoutParams = mSelectedLP
            viewhold.mCircleView.radius = DensityUtil.dp2pxFloat(11f).toFloat()
            viewhold.mIvBg.visibility = View.GONE
        }
    }

    private fun setBlurBitmap(context: Context, path: String, runStartTime: Long, rotateAngle: Float, flip: Int, radius: Int, view: ImageView) {

        // The frame is requested at the 22dp card size in both dimensions.
        val i = dp(22F).toInt()
        // Glide applies the frame options for runStartTime, centre-crops the frame, then applies
        // rotation and flip. BlurBitmapTarget blurs the result (radius 5 from onBindViewHolder)
        // before it is shown.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(VideoFrameLoader.frameOptions(runStartTime))
                .override(i, i)
                .priority(Priority.IMMEDIATE)
                .transform(MultiTransformation(CenterCrop(), VideoFrameTransformation(rotateAngle, flip)))
                .into(BlurBitmapTarget(radius,view))
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        val mIv = mItemView.findViewById<ImageView>(R.id.iv_edit_ratio)
        val mCircleView = mItemView.findViewById<CardView>(R.id.cv_edit_ratio)
        val mIvBg = mItemView.findViewById<ImageView>(R.id.iv_edit_ratio_item_bg)

        /**
         * mItemView is the same view as itemView and is passed as the clicked view.
         */
        fun onClick(onItemClickListener: OnItemClickListener, position: Int) {
            itemView.setOnClickListener { onItemClickListener.onItemClick(mItemView, position) }
        }
    }
}
