/*
 * Holds one subtitle marker's id, horizontal start and width, and row.
 */
package com.renvozo.airvid.edit.bean.subtitle

/**
 * 时间轴上字幕对应的标记线：起点、宽度（像素）与行号
 */
class SubtitlePositionBean {
    var id = 0
    var startX = 0f
    var width = 0f
    var row = 0
}
