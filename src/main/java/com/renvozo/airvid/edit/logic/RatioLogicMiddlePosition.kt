/*
 * Computes half the screen width each time it is invoked.
 */
package com.renvozo.airvid.edit.logic

import com.renvozo.library.util.device.DensityUtil

/**
 * @description： 画布中线位置
 */
private object RatioLogicMiddlePosition : Function0<Int> {
    override fun invoke(): Int = DensityUtil.getScreenWidth() / 2
}
