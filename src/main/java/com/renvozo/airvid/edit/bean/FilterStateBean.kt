/*
 * Holds one clip's filter choice. copy refills every field, and rebuilds filterMap from new
 * FilterConfigBean copies, so tuning a parameter in one state never changes the other.
 */
package com.renvozo.airvid.edit.bean

/**
 * 单个片段的滤镜状态；filterMap 按滤镜 id 存调节参数
 */
class FilterStateBean(var selectPosition: Int = 0, var filterMap: HashMap<String, FilterConfigBean> = hashMapOf(), var filterPath: String = "") {
    var selectedId = ""
    var isLiveFilter = false
    var isBW = false

    fun copy(other: FilterStateBean) {
        selectPosition = other.selectPosition
        filterMap = HashMap(other.filterMap.mapValues { FilterConfigBean().apply { copyFrom(it.value) } })
        filterPath = other.filterPath
        selectedId = other.selectedId
        isLiveFilter = other.isLiveFilter
        isBW = other.isBW
    }
}
