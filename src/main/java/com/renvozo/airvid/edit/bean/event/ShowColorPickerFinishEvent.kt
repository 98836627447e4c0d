package com.renvozo.airvid.edit.bean.event

/**
 * <p> 自定义取色结束回调
 * </p>
 */
data class ShowColorPickerFinishEvent(val color: Int)
