/*
 * Interpolates an integer Point linearly between start and end values for Android value animators.
 */
package com.renvozo.airvid.edit.bean

import android.animation.TypeEvaluator
import android.graphics.Point

/**
 * 计算Point变化的估值器
 *
 */
class PointEvaluator : TypeEvaluator<Point> {

    override fun evaluate(percent: Float, startValue: Point, endValue: Point): Point {
        // toInt truncates toward zero, so start 0, end 5 and percent 0.5 give 2.
        val x = (startValue.x + percent * (endValue.x - startValue.x)).toInt()
        val y = (startValue.y + percent * (endValue.y - startValue.y)).toInt()
        val pointF = Point(x, y)
        return pointF
    }

}
