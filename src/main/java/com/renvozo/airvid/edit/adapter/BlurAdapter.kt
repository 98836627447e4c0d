/*
 * RecyclerView adapter that shows one drawable resource ID per item from mList and marks the
 * chosen item with a selection icon. Each image is loaded through Glide at a fixed 26dp size. A
 * click stores the row's adapter position as the selection, rebinds the old and new rows, then
 * passes the bound position to the listener. Position 1 is special: it shows a remove drawable
 * while the album flag is set.
 */
package com.renvozo.airvid.edit.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.renvozo.airvid.R
import com.renvozo.library.util.device.DensityUtil

class BlurAdapter(val mList: Array<Int>) : RecyclerView.Adapter<BlurAdapter.ViewHolder>() {

    private val bitmapSize = DensityUtil.dp2px(26f)
    var mOnItemClickListener: OnItemClickListener? = null
    /**
     * -1 means no item is selected yet.
     */
    private var selectPosition: Int = -1
    private var isAlbumSelected = false //专辑选中

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setOnItemClick(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_edit_frame_bg_blur, parent, false))
    }

    /**
     * Rebinds both rows so only one marker shows; moving from 3 to 5 hides the marker on 3 and
     * shows it on 5.
     */
    fun setSelectPosition(position: Int) {
        val oldPosition = selectPosition
        selectPosition = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectPosition)

    }

    /**
     * 设置专辑的选择状态
     * @param select 是否选中
     */
    fun setAlbumSelected(select: Boolean) {
        isAlbumSelected = select
        val oldPosition = selectPosition
        // The selection moves to position 1 whether select is true or false.
        selectPosition = 1
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectPosition)
    }

    override fun onBindViewHolder(viewhold: ViewHolder, position: Int) {
        // Position 1 shows the remove drawable while the album flag is set, and its own list entry
        // otherwise.
        if (position == 1) {
            if (isAlbumSelected) {
                if (isAlbumSelected) {
                    setRes2Iv(R.drawable.edit_frame_bg_blur_remove, viewhold.mIv)
                } else {
                    setRes2Iv(R.drawable.edit_frame_blur_local, viewhold.mIv)
                }
            } else {
                setRes2Iv(mList[position], viewhold.mIv)
            }
        } else {
            setRes2Iv(mList[position], viewhold.mIv)
        }

        // If no listener has been set by bind time, the row gets no click handler.
        val listener = mOnItemClickListener
        if (listener != null) {
            viewhold.onClick(listener, position)
        }

        // Binding never changes the marker at position 1.
        if (position != 1) {
            if (selectPosition == position) {
                viewhold.mIvSelected.visibility = View.VISIBLE
            } else {
                viewhold.mIvSelected.visibility = View.GONE
            }
        }
    }

    private fun setRes2Iv(res: Int, iv: ImageView) {
        // override(bitmapSize) decodes a square bitmapSize by bitmapSize image instead of the full
        // drawable.
        Glide.with(iv.context).load(res)
                .override(bitmapSize)
                .into(iv)

    }

    inner class ViewHolder internal constructor(private val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        val mIv: ImageView = mItemView.findViewById(R.id.iv_edit_frame_color)
        val mIvSelected: ImageView = mItemView.findViewById(R.id.iv_edit_frame_color_selected)

        fun onClick(onItemClickListener: OnItemClickListener, position: Int) {
            mItemView.setOnClickListener {
                // adapterPosition is read at click time, while the listener gets the position
                // captured at bind.
                setSelectPosition(adapterPosition)
                onItemClickListener.onItemClick(mItemView, position)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
