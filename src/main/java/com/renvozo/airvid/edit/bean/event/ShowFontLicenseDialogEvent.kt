package com.renvozo.airvid.edit.bean.event

import com.renvozo.airvid.entity.BaseDownloadEntity

/**
 * <p> 显示字体授权书
 * </p>
 */
data class ShowFontLicenseDialogEvent(val entity: BaseDownloadEntity)
