/*
 * State of one transition slot. isHeadCanUse is only a read-only view of headCanUse.
 */
package com.renvozo.airvid.edit.bean

import com.renvozo.airvid.entity.tran.TranMaterialEntity

/**
 * 片段间一个转场位置的状态
 */
class TranTagBean(var btnPosition: Int) {
    var entity = TranMaterialEntity()
    var canAdd = true
    var headCanUse = false
    val isHeadCanUse get() = headCanUse
}
