/*
 * Spaces a horizontal row: firstLeft before the first item, spacing before the others, and
 * lastRight after the last item.
 */
package com.renvozo.airvid.widget.recyclerview.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class ItemCountSpacingDecoration(val firstLeft: Int, val spacing: Int) : RecyclerView.ItemDecoration() {
    var itemCount = 0
    var lastRight = 0

    fun setItemCountAndLastRight(itemCount: Int, lastRight: Int) {
        this.itemCount = itemCount
        this.lastRight = lastRight
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The layout manager's count overwrites any itemCount passed to setItemCountAndLastRight,
        // so while a layout manager is set, only lastRight from that call takes effect.
        parent.layoutManager?.let {
            itemCount = it.itemCount
        }
        // A single item matches 0 first, so it never gets lastRight.
        when (position) {
            0 -> outRect.left = firstLeft
            itemCount - 1 -> {
                outRect.right = lastRight
                outRect.left = spacing
            }
            else -> outRect.left = spacing
        }
    }
}
