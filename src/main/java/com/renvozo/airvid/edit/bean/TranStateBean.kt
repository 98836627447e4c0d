/*
 * Holds the transition screen's saved state. copy makes a new list and a new array. The
 * TranTagBean objects and the path strings stay shared with the source.
 */
package com.renvozo.airvid.edit.bean

/**
 * 转场界面保存的状态：片头、片段间（按位置）、片尾的转场路径
 */
class TranStateBean {
    var tagBeanList: ArrayList<TranTagBean>? = null
    var transitionPathList: Array<String?>? = null
    var headPath: String? = ""
    var lastPath: String? = ""

    fun copy(other: TranStateBean) {
        tagBeanList = other.tagBeanList?.let { ArrayList(it) }
        transitionPathList = other.transitionPathList?.copyOf()
        headPath = other.headPath
        lastPath = other.lastPath
    }
}
