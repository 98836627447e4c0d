package com.renvozo.airvid.edit.bean

import android.graphics.Point
import java.io.Serializable

/**
 * 尺寸界面保存的状态
 */
data class RatioStateBean(
    var lastRatioId: String,
    var colorPosition: Int = 1,
    var bgRgb: RGBBean?,
    var currentRatioPoint: Point = Point(0, 0),
    var scaleMap: HashMap<String, Int>? = null,
    var videoScale: Float = 1f,
    var isGaussSeletced: Boolean,
    var isThreeSelected: Boolean,
    var selectedId: String) : Serializable
