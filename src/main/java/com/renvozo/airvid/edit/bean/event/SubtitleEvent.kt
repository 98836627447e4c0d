/*
 * Wraps one SubtitleEntity; as a plain class, equality is by identity.
 */
package com.renvozo.airvid.edit.bean.event

import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity

class SubtitleEvent(val subtitleEntity: SubtitleEntity)
