/*
 * Pads a horizontal row with a fifth of the screen width before the first item and after the last,
 * with spacing between items and below each one.
 */
package com.renvozo.airvid.widget.recyclerview.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.renvozo.library.util.device.DensityUtil

class ScreenWidthDecoration(var spacing: Int) : RecyclerView.ItemDecoration() {

    var itemCount = 0

    fun setTotalItems(totalItems: Int) {
        this.itemCount = totalItems
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = spacing
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = (DensityUtil.getScreenWidth() * 0.2).toInt()
        } else {
            outRect.left = spacing
        }

        // itemCount comes only from setTotalItems; while it is 0, no position equals -1, so the
        // last item gets no right inset.
        if (parent.getChildAdapterPosition(view) == itemCount - 1) {
            outRect.right = (DensityUtil.getScreenWidth() * 0.2).toInt()
        }
    }
}
