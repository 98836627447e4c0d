/*
 * Pads a horizontal list: every item gets endPadding on its right, and only the first item also
 * gets startPadding on its left.
 */
package com.renvozo.airvid.widget.recyclerview.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class HorizontalEdgeDecoration(private val startPadding: Int, private val endPadding: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(startPadding, 0, endPadding, 0)
        } else {
            outRect.set(0, 0, endPadding, 0)
        }
    }
}
