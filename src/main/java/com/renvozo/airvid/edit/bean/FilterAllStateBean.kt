/*
 * Holds the filter screen's saved state for all clips. copy rebuilds the list from fresh
 * FilterStateBean copies, so later edits to either state leave the other alone.
 */
package com.renvozo.airvid.edit.bean

/**
 * 滤镜界面保存的状态：每个片段一个 FilterStateBean
 */
class FilterAllStateBean(var isFull: Boolean, var list: ArrayList<FilterStateBean>) {
    var videoPosition = 0
    var isOldData = false

    fun copy(other: FilterAllStateBean) {
        isFull = other.isFull
        list = ArrayList(other.list.map { FilterStateBean().apply { copy(it) } })
        videoPosition = other.videoPosition
        isOldData = other.isOldData
    }
}
