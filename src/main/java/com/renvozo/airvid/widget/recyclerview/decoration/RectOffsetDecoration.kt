/*
 * Gives every item the same fixed left, top, right and bottom offsets, whatever its position; the
 * class is open, so it can be subclassed.
 */
package com.renvozo.airvid.widget.recyclerview.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

open class RectOffsetDecoration(private val left: Int,
                                  private val top: Int,
                                  private val right: Int,
                                  private val bottom: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(left, top, right, bottom)
    }
}
