/*
 * Binds a list of RGB colour swatches into a RecyclerView and tracks one selected swatch by its
 * position. Each row draws its colour in an RGBCircleView and shows a rounded backing image only
 * for pure white. A row shows its selected icon when its position equals selectPosition. A click
 * goes through bindListener, which moves the selection, refreshes the old and new rows, and then
 * calls the OnItemClickListener.
 */
package com.renvozo.airvid.edit.adapter

import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.bean.RGBBean
import com.renvozo.airvid.utils.AVBitmapUtil
import com.renvozo.airvid.widget.RGBCircleView
import com.renvozo.library.util.device.DensityUtil

class RgbColorAdapter(private val items: ArrayList<RGBBean>) : RecyclerView.Adapter<RgbColorAdapter.ColorViewHolder>() {

    /**
     * A value of -1 means no swatch is selected, so no row shows the selected icon.
     */
    var selectPosition = -1
    var itemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * This only stores the index and sends no change notice, so the mark moves only when rows are
     * next bound.
     */
    fun setSelectedIndex(index: Int) {
        this.selectPosition = index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RgbColorAdapter.ColorViewHolder {
        return ColorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_edit_frame_bg_color, parent, false))
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, bean: RGBBean)
    }

    inner class ColorViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        val colorView: RGBCircleView = mItemView.findViewById(R.id.iv_edit_frame_color)
        val selectedIcon: ImageView = mItemView.findViewById(R.id.iv_edit_frame_color_selected)
        val lineIcon: ImageView = mItemView.findViewById(R.id.iv_line)

        fun bindListener(listener: OnItemClickListener, position: Int, bean: RGBBean) {
            mItemView.setOnClickListener {
                // The old position is read first so that both rows redraw: moving from 2 to 5
                // refreshes row 5 and then row 2.
                val lastSelected = selectPosition
                selectPosition = adapterPosition
                notifyItemChanged(adapterPosition)
                notifyItemChanged(lastSelected)
                // The listener gets the position from bind time, while the selection uses
                // adapterPosition.
                listener.onItemClick(mItemView, position, bean)
            }
        }
    }

    fun setOnItemClick(onItemClickListener: OnItemClickListener) {
        itemClickListener = onItemClickListener
    }

    override fun onBindViewHolder(viewhold: RgbColorAdapter.ColorViewHolder, position: Int) {
        val itemData = items[position]
        viewhold.colorView.setRgb(itemData.r, itemData.g, itemData.b)

        // Pure white gets a light rounded background image behind the swatch
        if (itemData.r == 255 && itemData.g == 255 && itemData.b == 255) {
            var bitmap: Bitmap = AVBitmapUtil.createColorBitmap(255, 239, 240, 244, DensityUtil.dp2px(28f), DensityUtil.dp2px(28f))

            Glide.with(viewhold.mItemView.context)
                    .load(bitmap)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dp2px(28f))))
                    .into(viewhold.lineIcon)
            viewhold.lineIcon.visibility = View.VISIBLE
        } else {
            viewhold.lineIcon.visibility = View.GONE
        }

        // The click handler is attached only while a listener is set, so call setOnItemClick
        // before rows are bound.
        itemClickListener?.let { viewhold.bindListener(it, position, itemData) }
        if (selectPosition == position) {
            viewhold.selectedIcon.visibility = View.VISIBLE
        } else {
            viewhold.selectedIcon.visibility = View.GONE
        }
    }
}
