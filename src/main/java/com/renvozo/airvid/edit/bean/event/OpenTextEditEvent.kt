/*
 * Event data class carrying one non-null SubtitleEntity instance.
 */
package com.renvozo.airvid.edit.bean.event

import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity

data class OpenTextEditEvent(val subtitleEntity: SubtitleEntity)
