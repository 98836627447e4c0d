package com.renvozo.airvid.edit.bean.event

/**
 * 文字编辑操作：-1 取消，1 完成，0 切换页面
 */
data class TextEditActionEvent(val action: Int)
