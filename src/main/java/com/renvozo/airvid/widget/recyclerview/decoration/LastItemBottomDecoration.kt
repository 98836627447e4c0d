/*
 * Offsets a list: firstLeft before the first item, spacing before the rest, and bottomSpacing
 * under the last item.
 */
package com.renvozo.airvid.widget.recyclerview.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class LastItemBottomDecoration(val firstLeft: Int, val spacing: Int) : RecyclerView.ItemDecoration() {
    var itemCount = 0
    var bottomSpacing = 0

    fun setItemCountAndBottomSpacing(itemCount: Int, bottomSpacing: Int) {
        this.itemCount = itemCount
        this.bottomSpacing = bottomSpacing
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (parent.getChildAdapterPosition(view)) {
            0 -> outRect.left = firstLeft
            // itemCount comes only from setItemCountAndBottomSpacing; while it is 0, no position
            // equals -1, so no item gets bottomSpacing.
            itemCount - 1 -> {
                outRect.left = spacing
                outRect.bottom = bottomSpacing
            }
            else -> outRect.left = spacing
        }
    }
}
