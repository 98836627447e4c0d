/*
 * Holds the frame screen's saved state. copy makes a new list, but it still shares each
 * FrameStateBean object with the source.
 */
package com.renvozo.airvid.edit.bean

/**
 * 边框界面保存的状态：每个片段一个 FrameStateBean
 */
class FrameAllStateBean(var isFull: Boolean, var frameList: ArrayList<FrameStateBean>) {
    var playType = 0

    fun copy(other: FrameAllStateBean) {
        isFull = other.isFull
        frameList = ArrayList(other.frameList)
        playType = other.playType
    }
}
