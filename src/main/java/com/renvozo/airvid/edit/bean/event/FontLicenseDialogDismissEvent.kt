package com.renvozo.airvid.edit.bean.event

/**
 * 字体版权弹窗消失事件
 *
 */
data class FontLicenseDialogDismissEvent(val is2Download: Boolean)
