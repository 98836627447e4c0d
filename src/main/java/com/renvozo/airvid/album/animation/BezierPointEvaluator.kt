/*
 * Computes the point at a given fraction along a quadratic Bézier curve from start to end, pulled
 * toward the fixed control point.
 */
package com.renvozo.airvid.album.animation

import android.animation.TypeEvaluator
import android.graphics.Point

// 根据三点求取二次方贝塞尔曲线上的点
class BezierPointEvaluator(private val controllPoint: Point) : TypeEvaluator<Point> {
    override fun evaluate(fraction: Float, startValue: Point, endValue: Point): Point {
        // At fraction 0.5 the weights are 0.25, 0.5 and 0.25 for start, control and end, and toInt
        // truncates each coordinate.
        val temp = 1 - fraction
        return Point(
                (temp * temp * startValue.x + 2 * fraction * temp * controllPoint.x + fraction * fraction * endValue.x).toInt(),
                (temp * temp * startValue.y + 2 * fraction * temp * controllPoint.y + fraction * fraction * endValue.y).toInt())
    }
}
