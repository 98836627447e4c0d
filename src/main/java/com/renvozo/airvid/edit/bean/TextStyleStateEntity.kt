/*
 * One text-style page's colour state. The defaults are no rgba, colour position -1 and ratio 100.
 */
package com.renvozo.airvid.edit.bean

/**
 * 文字样式某一页的状态：颜色（rgba）、色块位置与比例
 */
class TextStyleStateEntity(var rgba: Int? = null, var colorPosition: Int = -1, var ratio: Int = 100) {
    var rgbBean: RGBBean? = null
}
