/*
 * Turns an MTBoundingBox into an Android Path in preview coordinates. The rectangle corners are
 * mapped through the box's transform, then scaled from the MTMVConfig canvas size to the preview
 * size, and finally joined into a closed quadrilateral.
 */
package com.renvozo.airvid.utils

import android.graphics.Path
import android.graphics.PointF
import com.renvozo.media.mtmvcore.MTBoundingBox
import com.renvozo.media.mtmvcore.MTMVConfig

fun MTBoundingBox.getPath(previewWidth: Float, previewHeight: Float): Path {
    // Corners are packed as x,y pairs in the order left-top, right-top, left-bottom, right-bottom,
    // and the index pairs read below depend on this order.
    val bounds = FloatArray(8)
    bounds[0] = mRect.left
    bounds[1] = mRect.top
    bounds[2] = mRect.right
    bounds[3] = mRect.top
    bounds[4] = mRect.left
    bounds[5] = mRect.bottom
    bounds[6] = mRect.right
    bounds[7] = mRect.bottom
    val vertices = FloatArray(8)
    mTransform.mapPoints(vertices, bounds)

    val leftTop = PointF()
    val rightTop = PointF()
    val leftDown = PointF()
    val rightDown = PointF()

    // Example: with an MV width of 1080 and a preview width of 540, a mapped x of 200 becomes 100.
    leftTop.x = vertices[0] / MTMVConfig.getMVSizeWidth() * previewWidth
    leftTop.y = vertices[1] / MTMVConfig.getMVSizeHeight() * previewHeight

    rightTop.x = vertices[2] / MTMVConfig.getMVSizeWidth() * previewWidth
    rightTop.y = vertices[3] / MTMVConfig.getMVSizeHeight() * previewHeight

    leftDown.x = vertices[4] / MTMVConfig.getMVSizeWidth() * previewWidth
    leftDown.y = vertices[5] / MTMVConfig.getMVSizeHeight() * previewHeight

    rightDown.x = vertices[6] / MTMVConfig.getMVSizeWidth() * previewWidth
    rightDown.y = vertices[7] / MTMVConfig.getMVSizeHeight() * previewHeight


    return Path().apply {
        reset()
        // Corners are visited around the perimeter rather than in array order, so the outline does
        // not cross itself.
        moveTo(leftTop.x, leftTop.y)
        lineTo(rightTop.x, rightTop.y)
        lineTo(rightDown.x, rightDown.y)
        lineTo(leftDown.x, leftDown.y)
        lineTo(leftTop.x, leftTop.y)
        close()
    }
}
