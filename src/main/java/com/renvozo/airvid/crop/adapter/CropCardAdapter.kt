/*
 * Shows one card per TimelineEntity with a video-frame thumbnail, and hosts a single shared GL
 * view inside the card at currentPosition. Callers first ask needRecreateGLView and then hand a
 * view to setGLView. setGLView detaches the old view, records the position and rebinds that item.
 * onBindViewHolder then adds the view to the card if it has no parent. cardWidth and cardHeight,
 * set through setCardSize, bound the thumbnail decode size once both are positive.
 */
package com.renvozo.airvid.crop.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.renvozo.airvid.R
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.utils.VideoFrameLoader
import com.renvozo.airvid.widget.glide.transform.VideoFrameTransformation

/**
 * 裁剪画面缩略图Adapter
 */
class CropCardAdapter(list: List<TimelineEntity>?) : RecyclerView.Adapter<CropCardAdapter.CardViewHolder>() {
    /**
     * EGL画面的父容器宽度，单位为像素
     */
    private var cardWidth = 0F

    /**
     * EGL画面的父容器高度，单位为像素
     */
    private var cardHeight = 0F

    /**
     * GLView视图，通过他作为父容器播放
     */
    private var glView: View? = null

    /**
     * Holds the adapter's own copy of the entities, filled by addAll in setDataSource.
     */
    private var dataSource = ArrayList<TimelineEntity>()
    /**
     * -1 means no card hosts the GL view yet; no adapter position equals -1, so needRecreateGLView
     * returns true for every position at first.
     */
    private var currentPosition = -1

    init {
        setDataSource(list)
    }

    /**
     * Replaces the contents, and a null or empty list leaves the adapter empty. It does not notify
     * the RecyclerView, so the caller must refresh the list.
     */
    fun setDataSource(list: List<TimelineEntity>?) {
        dataSource.clear()
        if (list != null && list.isNotEmpty()) {
            dataSource.addAll(list)
        }
    }

    override fun getItemCount(): Int = dataSource.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val cardView = LayoutInflater.from(parent.context).inflate(R.layout.item_crop_card_page, parent, false)
        return CardViewHolder(cardView)
    }

    /**
     * 设置裁剪窗口卡片的宽高
     */
    fun setCardSize(width: Float, height: Float) {
        this.cardWidth = width
        this.cardHeight = height
    }

    /**
     * 获取该position是否需要重绘GLView
     */
    fun needRecreateGLView(position: Int) = currentPosition != position || glView == null

    /**
     * 设置GLView，两种情况需要设置GLView
     *
     * 1、第一次显示
     * 2、position改变，应该是滑动到另一个
     *
     * @param view          新的GLView
     * @param position      当前的position
     */
    fun setGLView(view: View?, position: Int) {
        // When the position is the same and the view is still attached, nothing is done, which
        // avoids detaching and re-adding the same view.
        if (currentPosition == position && glView?.parent != null) {
            return
        }

        // Detaches the previous view before storing the new one, because a View can have only one
        // parent.
        removeGLView()
        this.currentPosition = position
        this.glView = view
        // The rebind runs onBindViewHolder for this position, which is where the new view is
        // actually added to the card.
        notifyItemChanged(position)
    }

    /**
     * remove当前GLView
     */
    fun removeGLView() {
        glView?.apply {
            (parent as? ViewGroup)?.removeView(this)
        }
        glView = null
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        if (dataSource.isEmpty()) {
            return
        }
        holder.itemView.tag = position

        with(holder) {
            val entity = dataSource[position]
            VideoFrameLoader.loadVideoFrameBitmap(itemView.context, entity.thumbUri, entity.cutStart)
                    .priority(Priority.IMMEDIATE)
                    .transform(VideoFrameTransformation(entity.rotateAngle.toFloat(), entity.flip))
                    .apply {
                        // Unless both sizes are positive, Glide keeps its default target sizing.
                        if (cardWidth > 0F && cardHeight > 0F) {
                            override(cardWidth.toInt(), cardHeight.toInt())
                        }
                    }
                    .into(thumbImage)


            // Adds the view only when it has no parent, since addView throws if the child already
            // has a parent. The scale is reset to 1 so the GL content is not drawn scaled.
            if (position == currentPosition && glView != null && glView?.parent == null) {
                cardView.scaleX = 1F
                cardView.scaleY = 1F
                cardView.addView(glView)
            }
        }
    }

    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbImage = itemView.findViewById<ImageView>(R.id.iv_thumb)
        val cardView = itemView.findViewById<CardView>(R.id.cv_thumb)
    }
}
