package com.renvozo.airvid.edit.bean.event

/**
 * <p> 显示取色器
 * </p>
 */
data class ShowColorPickerEvent(val scale: Float)
