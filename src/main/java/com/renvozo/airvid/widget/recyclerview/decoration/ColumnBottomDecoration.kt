/*
 * Gives a bottom offset to each item in a grid's last row. configure must run first; until then
 * lastRowCount is zero and no item is offset.
 */
package com.renvozo.airvid.widget.recyclerview.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class ColumnBottomDecoration : RecyclerView.ItemDecoration() {
    private var lastRowCount: Int = 0
    private var totalCount: Int = 0
    var bottomOffset: Int = 0


    fun configure(totalCount: Int, columnCount: Int, bottomOffset: Int) {
        this.totalCount = totalCount
        this.bottomOffset = bottomOffset

        val restCount = totalCount % columnCount
        // 10 items in 3 columns leaves 1, so only position 9 is offset; 9 items leaves 0, so all 3
        // items of the full last row are.
        lastRowCount = if (restCount == 0) columnCount else restCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 1..lastRowCount) {
            val position = parent.getChildAdapterPosition(view)
            if (totalCount - i == position) {
                outRect.set(0, 0, 0, bottomOffset)
            }
        }
    }
}
