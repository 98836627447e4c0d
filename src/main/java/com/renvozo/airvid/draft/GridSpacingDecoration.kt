package com.renvozo.airvid.draft

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.renvozo.library.util.device.DensityUtil

/**
 * Two-column spacing: even positions get a left inset, odd positions a right inset,
 * and every item the same vertical spacing.
 */
class GridSpacingDecoration : RecyclerView.ItemDecoration() {
    private val verticalSpacing = DensityUtil.dpToPx(12f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // NO_POSITION (-1) gives -1 % 2 == -1, so an item without a position gets the odd-position
        // insets.
        val position = parent.getChildAdapterPosition(view)
        // Even positions take the left column; the 5dp inset goes only on the outer edge.
        if (position % 2 == 0) {
            outRect.apply {
                left = DensityUtil.dpToPxInt(5f)
                right = 0
                // Top and bottom both add 12dp, so adjacent rows end up 24dp apart.
                top = verticalSpacing.toInt()
                bottom = verticalSpacing.toInt()
            }
        } else {
            outRect.apply {
                left = 0
                right = DensityUtil.dpToPxInt(5f)
                top = verticalSpacing.toInt()
                bottom = verticalSpacing.toInt()
            }
        }

    }
}
