/*
 * Spaces a horizontal row of items: edgeSize before the first item and after the last, and
 * innerSpacing before every other item.
 */
package com.renvozo.airvid.widget.recyclerview.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class EdgeSpacingDecoration(private val edgeSize: Int, private val innerSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = parent.adapter?.itemCount ?: 0
        if (itemCount == 0) return
        // A single item matches 0 first, so it gets only the left edge and no right edge.
        when (parent.getChildAdapterPosition(view)) {
            0 -> outRect.left = edgeSize
            itemCount - 1 -> {
                outRect.left = innerSpacing
                outRect.right = edgeSize
            }
            else -> outRect.left = innerSpacing
        }
    }
}
