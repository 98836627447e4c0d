/*
 * Sizes a media track and crops its texture from a signed percentage. Two fit rectangles of the
 * source inside the canvas set the range. Positive input grows from the first toward the second.
 * Negative input shrinks the first toward 70 percent of it. The track is first set to scale type 0
 * and centred on the source.
 */
package com.renvozo.airvid.edit.logic

import com.renvozo.airvid.kotlinx.logError
import com.renvozo.media.libmveffect.FloatSize
import com.renvozo.media.libmveffect.OperateUtil
import com.renvozo.media.mtmvcore.MTITrack

class RatioCalculateUtil {

    companion object {

        /**
         * 按截取比例设置track的纹理区域和宽高：正数在第一、第二比例之间放大截取，负数在第一比例基础上缩小
         */
        fun applyRatioToTrack(track: MTITrack, srcSize: FloatSize, dstSize: FloatSize, inputRatio: Float) {
            try {
                val fitRect = OperateUtil.computeFitRect(srcSize, dstSize, 1, 0.5f, 0.5f)
                val lastRatioFitRect = OperateUtil.computeFitRect(srcSize, dstSize, 2, 0.5f, 0.5f)
                val ratioF = FloatSize(fitRect.width, fitRect.height)
                // 第一比例缩小到0.7倍后的宽高
                val minRatioF = FloatSize(ratioF.width * 0.7f, ratioF.height * 0.7f)
                val lastFitRectF = FloatSize(lastRatioFitRect.width, lastRatioFitRect.height)

                // 画布宽高比例
                val movieRatio = dstSize.width / dstSize.height
                // 素材宽高比例
                val characteristicRatio = srcSize.width / srcSize.height
                // 当两个比例相等的时候，放大第二比例的宽高
                val differenceRatio = movieRatio - characteristicRatio
                val realRatio = if (differenceRatio < 0) -differenceRatio else differenceRatio
                // A gap under 0.01, for example a canvas ratio of 1.778 against a source ratio of
                // 1.777, counts as equal.
                if (realRatio < 0.01) {
                    lastFitRectF.width = lastFitRectF.width * 1.3f
                    lastFitRectF.height = lastFitRectF.height * 1.3f
                }
                // Returns before any native setter, so a released track is never called.
                if (track.isNativeReleased) {
                    return
                }
                track.setScaleType(0)
                track.setCenter((srcSize.width * 0.5).toFloat(), (srcSize.height * 0.5).toFloat())
                // Converts the percent to a fraction, so 50 becomes 0.5. Zero falls to the shrink
                // branch, where it leaves the first fit size unchanged.
                val dealRatio = inputRatio / 100f
                if (dealRatio > 0) {
                    val differenceTheTwoWidth = lastFitRectF.width - ratioF.width
                    val differenceTheTwoHeight = lastFitRectF.height - ratioF.height
                    // Doubling means 50 reaches the second fit size exactly, and 100 goes past it
                    // by the same difference again.
                    val tempWidth = ratioF.width + differenceTheTwoWidth * (dealRatio * 2f)
                    val tempHeight = ratioF.height + differenceTheTwoHeight * (dealRatio * 2f)
                    val maxWidth = if (tempWidth > dstSize.width) dstSize.width else tempWidth
                    val maxHeight = if (tempHeight > dstSize.height) dstSize.height else tempHeight
                    // A size beyond the canvas is clamped and cropped from the centre: 1200
                    // against a canvas of 1000 gives a left offset of 100/1200 ≈ 0.083 and a width
                    // of 1000/1200 ≈ 0.833.
                    track.setTextureRect(((tempWidth - maxWidth) * 0.5 / tempWidth).toFloat(), ((tempHeight - maxHeight) * 0.5 / tempHeight).toFloat(), maxWidth / tempWidth, maxHeight / tempHeight)
                    track.setWidthAndHeight(maxWidth, maxHeight)
                } else {
                    val differenceTheTwoWidth = (ratioF.width - minRatioF.width).toDouble()
                    val differenceTheTwoHeight = ratioF.height - minRatioF.height
                    // An input of -50 gives 1.0, so the size becomes 0.7 of the first fit. An
                    // input of -100 gives 0.4 of it.
                    val shrinkRatio = -dealRatio * 2.0
                    // Shrinking resets any crop left by an earlier positive value.
                    track.setTextureRect(0f, 0f, 1f, 1f)
                    val tempWidth = ratioF.width - differenceTheTwoWidth * shrinkRatio
                    val tempHeight = ratioF.height - differenceTheTwoHeight * shrinkRatio
                    track.setWidthAndHeight(tempWidth.toFloat(), tempHeight.toFloat())
                }
            } catch (ex: Exception) {
                // A failure is only logged, and setters already applied stay in effect.
                logError("RatioCalculateUtil", "track没有被回收却报错了")
            }
        }

    }
}
